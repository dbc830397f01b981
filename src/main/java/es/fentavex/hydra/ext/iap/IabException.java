package es.fentavex.hydra.ext.iap;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {

    /**
     * Fixed so that the serialized form stays stable across builds.
     */
    private static final long serialVersionUID = 1L;

    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult result) {
        this(result, null);
    }

    /**
     * All other constructors end here; the exception message is taken from the result, so result
     * must not be null.
     */
    public IabException(IabResult result, Exception cause) {
        super(result.getMessage(), cause);
        mResult = result;
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
};
