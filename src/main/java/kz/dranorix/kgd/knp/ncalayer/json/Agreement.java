package kz.dranorix.kgd.knp.ncalayer.json;

/**
 * An agreement of an account, keyed by its type code in Account.agreements.
 */
public class Agreement {
}
