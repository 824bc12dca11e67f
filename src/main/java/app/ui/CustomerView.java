package app.ui;

import com.selrilia.customer.bean.BankCard;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.bean.OpenBank;

/**
 * 客户视图(VIEW)
 */
public interface CustomerView {

    void showTip(String message);

    void showTitledMessage(String title, String message, String subtitle);

    void showConfirm(String title, String message, String pattern);

    void showMessage(String message);

    void showProgress(String title,String message, long progress);

    void showPicker(String title, String selected, String message);

    void showNotice(String message);

    void showError(String message);

    void showFaceVerify(String certifyUrl);

    void showRegisterDetail(CustomerRegister customerRegister);

    void showItemDetail(String title, String message, String label, int progress);

    void showItemDetailWithCount(String title, String message, String label, Integer count);

    void saveRegister(CustomerRegister customerRegister);

    void updateRegister(CustomerRegister customerRegister);

    void navigateTo(String clazzName);

    void showLocation(CustomerLocation location);

    void showBankCard(BankCard bankCard);

    void showOpenBank(OpenBank openBank);

    void showRegisterResult(CustomerRegister customerRegister);

    void refresh();

    void finishPage();

    void hideLoadingDialog();

    void showLoadingDialog();

    void showDialog(String title, Integer iconId, String message, String confirmText, boolean showBar);
}
