/*
 * Feedback and sign-status operations; ClientManager registers CustomerFeedbackLogic under this
 * interface.
 */
package app.ui;

public interface LoadingView {

    void notifySignSuccess();

    void getFeedbackDetail(String id);

    void notifyBaseInfoUploaded();

    void notifyRejectedInfoUploaded();

    void addFeedback(String content);
}
