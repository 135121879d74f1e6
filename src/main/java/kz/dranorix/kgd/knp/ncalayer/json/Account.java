/*
 * Mutable bean holding an account's identifiers, token, confirmation and one-time flags, and its
 * agreements keyed by integer. Each field has a plain getter and setter with no checks.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

import java.util.HashMap;
import java.util.Map;

public class Account {
    private Integer id;
    private String rnn;
    private String iinBin;
    private String token;
    /**
     * These are Boolean wrappers, so an unset flag reads as null rather than false, and unboxing
     * it throws NullPointerException.
     */
    private Boolean isConfirmed;
    private Boolean isOnetime;
    /**
     * Starts as an empty map, but setAgreements replaces it with whatever is passed, including
     * null. getAgreements returns the live map.
     */
    private Map<Integer, Agreement> agreements = new HashMap<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRnn() {
        return rnn;
    }

    public void setRnn(String rnn) {
        this.rnn = rnn;
    }

    public String getIinBin() {
        return iinBin;
    }

    public void setIinBin(String iinBin) {
        this.iinBin = iinBin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(Boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public Boolean isOnetime() {
        return isOnetime;
    }

    public void setOnetime(Boolean isOnetime) {
        this.isOnetime = isOnetime;
    }

    public Map<Integer, Agreement> getAgreements() {
        return agreements;
    }

    public void setAgreements(Map<Integer, Agreement> agreements) {
        this.agreements = agreements;
    }
}
