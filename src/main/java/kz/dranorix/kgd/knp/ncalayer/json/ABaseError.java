/*
 * Common base for the error payloads carried in responses such as CheckAccountStatusResponse.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

public abstract class ABaseError {
}
