/*
 * Carries a storage failure together with an error code and texts for the user: what it means,
 * what to do, user details and technical details, read back through the IHelpfulError getters. The
 * four constructors chain down to the last one, and each shorter one leaves its missing texts null
 * and the code 0, so only the seven-argument constructor can set a code such as the 409 that
 * ProjectRepository uses for a conflict.
 */
package alma.obsprep.ot.persistence;

import alma.obsprep.util.IHelpfulError;

/**
 * A failure to store or retrieve a project, with what it means to the user and what to do. The
 * error code is that of the archive's answer (409: the archive holds a conflicting version).
 */
public class PersistenceException extends Exception implements IHelpfulError {

    /**
     * Stays 0 unless the seven-argument constructor is used.
     */
    private final int errorCode;
    private final String userMeaning;
    private final String userSuggestion;
    private final String userDetails;
    private final String technicalDetails;

    public PersistenceException(String message, Throwable cause) {
        this(message, cause, null, null);
    }

    public PersistenceException(String message, Throwable cause, String userMeaning, String userSuggestion) {
        this(message, cause, userMeaning, userSuggestion, null, null);
    }

    public PersistenceException(String message, Throwable cause, String userMeaning, String userSuggestion,
            String userDetails, String technicalDetails) {
        this(0, message, cause, userMeaning, userSuggestion, userDetails, technicalDetails);
    }

    public PersistenceException(int errorCode, String message, Throwable cause, String userMeaning,
            String userSuggestion, String userDetails, String technicalDetails) {
        // Message and cause go to Exception, so getMessage and getCause behave as usual; the other
        // fields keep what was passed, null included.
        super(message, cause);
        this.errorCode = errorCode;
        this.userMeaning = userMeaning;
        this.userSuggestion = userSuggestion;
        this.userDetails = userDetails;
        this.technicalDetails = technicalDetails;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getUserMeaning() {
        return userMeaning;
    }

    @Override
    public String getUserSuggestion() {
        return userSuggestion;
    }

    @Override
    public String getUserDetails() {
        return userDetails;
    }

    @Override
    public String getTechnicalDetails() {
        return technicalDetails;
    }
}
