package billing;

/** Stand-in for Google Play billing: answers unpaid unless a test sets answerPaid. */
public class GooglePlayBilling {
    public static boolean answerPaid;

    public void bind() {
    }

    public boolean charge(String pProductId) {
        return answerPaid;
    }

    public void unbind() {
    }
}
