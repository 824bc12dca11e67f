/*
 * Lists the customer account operations that presenter logic must provide: registration, login,
 * verification codes, profile and identity edits, bank cards, face verification and sign-out.
 * Every method returns void, so results cannot come back as return values. ClientManager registers
 * AccountLogic under this interface.
 */
package app.ui;

import com.selrilia.customer.bean.BankCard;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.bean.OpenBank;

/**
 * 客户视图(VIEW)
 */
public interface CustomerView {

    void removeBankCard(String id);

    void findPassword(String phoneNumber, String verifyCode, String pwd);

    void verifyMsgCode(String phoneNumber, String type, String code);

    void listBankCards(String id);

    void beforeGetMsgCode(String phoneNumber, String type, long timestamp);

    void bindWeChatAndLogin(String msgCode, String phoneNumber, String sk);

    void describeFaceVerify(String certifyId);

    void loginWithAppCode(String code);

    void initFaceVerify(String metaInfo);

    void editIdInfo(CustomerRegister customerRegister);

    void getMsgCode(String phoneNumber, String type, String codeId, int isDat);

    /**
     * autoLogin is a boxed Integer, unlike login's boolean isAutoLogin, so it may be null.
     */
    void register(String phoneNumber, String pwd, String code, Integer autoLogin);

    void completeSupplierInfo(CustomerRegister customerRegister);

    void editPersonalImg(CustomerRegister customerRegister);

    void changePhone(String phoneNumber);

    void editLocation(CustomerLocation location);

    void addBankCard(BankCard bankCard);

    void querySubbranch(OpenBank openBank);

    void modifyRejected(CustomerRegister customerRegister);

    void unbindWeChat();

    void reportPushId();

    void loadSupplierInfo();

    void logout();

    void login(String phoneNumber, Integer type, String pwd, String verifyCode, boolean isAutoLogin);
}
