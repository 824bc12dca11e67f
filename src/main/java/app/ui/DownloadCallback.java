/*
 * Upload operations for bank card, identity card, general and log files; ClientManager maps
 * FileUploadLogic to this interface.
 */
package app.ui;

import java.io.File;

public interface DownloadCallback {

    void uploadBankCard(File file);

    void uploadFile(File file, int type);

    void uploadIdentityCard(String type, File file);

    void uploadLog(File file);
}
