/*
 * Lists two identifier kinds, IIN_BIN and RNN, with no extra data.
 */
package kz.dranorix.kgd.knp.ncalayer.json;

public enum UinInfoType {
    IIN_BIN, RNN
}
