/*
 * A checked exception pairing a RenbedorResponse, which callers can branch on, with a message that
 * getMessage returns.
 */
package renbedor.LiCore;

/** The kit's error: its response tells what went wrong. */
public class LiErrorHandler extends Exception {

    public enum RenbedorResponse { COMMUNICATION_ERROR, INSUFFICIENT_FUNDS, ITEM_NOT_FOUND, PURCHASE_NOT_PAID }

    public final RenbedorResponse response;

    public LiErrorHandler(RenbedorResponse pResponse, String pMessage) {
        super(pMessage);
        response = pResponse;
    }
}
