/*
 * A plain bean for one certificate as the client sees it. Its field names match the keys the
 * client reads: alias, subjectDN, issuerDN, algorithm, validTo and a nested keyUsage object. Each
 * is read and written through a getter and setter pair. The nested KeyUsage carries six
 * independent flags that start false, and keyUsage itself is null until setKeyUsage is called.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

/**
 * One certificate of a key store as the certificate list shows it.
 */
public class Certificate {

    /**
     * The key usage flags passed to the client.
     */
    public static class KeyUsage {
        /**
         * Each flag defaults to false, so a flag that is never set reads false in the reply; the
         * tests expect keyCertSign false for a signing-only certificate.
         */
        private boolean crlSign;
        private boolean digitalSignature;
        private boolean keyCertSign;
        private boolean keyEncipherment;
        private boolean keyAgreement;
        private boolean nonRepudiation;

        public boolean isCrlSign() {
            return crlSign;
        }

        public void setCrlSign(boolean crlSign) {
            this.crlSign = crlSign;
        }

        public boolean isDigitalSignature() {
            return digitalSignature;
        }

        public void setDigitalSignature(boolean digitalSignature) {
            this.digitalSignature = digitalSignature;
        }

        public boolean isKeyCertSign() {
            return keyCertSign;
        }

        public void setKeyCertSign(boolean keyCertSign) {
            this.keyCertSign = keyCertSign;
        }

        public boolean isKeyEncipherment() {
            return keyEncipherment;
        }

        public void setKeyEncipherment(boolean keyEncipherment) {
            this.keyEncipherment = keyEncipherment;
        }

        public boolean isKeyAgreement() {
            return keyAgreement;
        }

        public void setKeyAgreement(boolean keyAgreement) {
            this.keyAgreement = keyAgreement;
        }

        public boolean isNonRepudiation() {
            return nonRepudiation;
        }

        public void setNonRepudiation(boolean nonRepudiation) {
            this.nonRepudiation = nonRepudiation;
        }
    }

    /**
     * The text fields stay null until their setters run.
     */
    private String alias;
    private String subjectDN;
    private String issuerDN;
    /**
     * For an RSA key the tests expect the name RSA here.
     */
    private String algorithm;
    /**
     * Already formatted text, not a date; the tests expect a shape like 31-12-2030 23:59:59 +0600,
     * which is what the dd-MM-yyyy HH:mm:ss Z pattern gives.
     */
    private String validTo;
    /**
     * Null until setKeyUsage is called; once set, the client reads it as a nested object such as
     * keyUsage.nonRepudiation.
     */
    private KeyUsage keyUsage;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public KeyUsage getKeyUsage() {
        return keyUsage;
    }

    /**
     * Keeps the given instance itself, so flags changed on it afterwards show in this certificate.
     */
    public void setKeyUsage(KeyUsage keyUsage) {
        this.keyUsage = keyUsage;
    }
}
