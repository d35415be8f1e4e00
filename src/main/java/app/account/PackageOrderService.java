package app.account;

import app.user.request.AddressInfo;
import app.user.request.BusinessRequest;
import app.user.request.PackageOrderRequest;
import app.user.request.PayResultRequest;

import com.welravia.sem.common.base.BaseActivity;

public abstract class PackageOrderService extends BaseActivity {

    public static final String packageShopPath = "/publish/services/getPackageShopList.do"; // 获取服务包商店信息接口
    public static final String buyPackagePath = "https://203.0.113.1:9073/publish/services/buyPackage.do"; // 支付宝购买
    public static final String buyPackageWechatPath = "https://203.0.113.1:9073/publish/services/buyPackageWechat.do"; // 微信购买
    public static final String payResultPath = "/publish/services/payResultNotice.do"; // 支付结果通知接口
    public static final String invoicePath = "https://203.0.113.1:9073/publish/services/getInvoice.do"; // 申请开票

    /**
     * 获取服务包信息
     */
    public void getPackageShopList() {
        BusinessRequest shopListRequest = new BusinessRequest();
        shopListRequest.setUserType("1");
        networkClient.send(packageShopPath, shopListRequest);
    }

    /**
     * 购买服务包
     *
     * @param orderId   工单号
     * @param packageId 服务包Id
     * @param payType   支付方式
     */
    public void buyPackage(String orderId, String packageId, String payType) {
        PackageOrderRequest orderRequest = new PackageOrderRequest();
        orderRequest.setOrderId(orderId);
        orderRequest.setPackageId(packageId);
        if (payType.equals("1")) {
            networkClient.send(buyPackagePath, orderRequest);
        } else if (payType.equals("2")) {
            networkClient.send(buyPackageWechatPath, orderRequest);
        }

    }

    /**
     * 支付结果返回
     *
     * @param orderId         工单Id
     * @param paymentResponse 支付详情
     */
    public void notifyPayResult(String orderId, String paymentResponse) {
        PayResultRequest payResultRequest = new PayResultRequest();
        payResultRequest.setOrderId(orderId);
        payResultRequest.setPayResult(paymentResponse);
        networkClient.send(payResultPath, payResultRequest);
    }

    /**
     * 申请开票
     *
     * @param name       姓名
     * @param type       个人/企业
     * @param address    邮寄地址
     * @param identifier 纳税人识别码
     */
    public void requestInvoice(String name, String type, String address, String identifier) {
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setAddress(address);
        addressInfo.setName(name);
        addressInfo.setTitle(type);
        addressInfo.setType(identifier);
        networkClient.send(invoicePath, addressInfo);
    }
}
