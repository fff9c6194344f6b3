/*
 * 订单与支付（各业务共用）：订单界面 → 支付方式 → 刷卡支付（刷卡 + PIN）或快捷支付
 * （绑定卡 + 短信验证码 + 支付密码）→ 支付结果。
 *
 * Pay.startOrder(order)：业务模块在服务器建好订单后调用，打开订单界面，之后的支付由本模块完成。
 *   order 为服务器 PaymentServer.newOrder 建立的订单：{orderId, userName, productName,
 *   transAmount（分，字符串）, mSubTime, mOrderStatus, payInfo（字符串数组，订单与结果界面逐行显示）}。
 *   订单的 userName 须为会话用户名（未登录为 ""）。支付成功后显示支付结果，调用方不再收到回调；
 *   服务器拒绝（余额不足、密码错误、验证码错误）时提示其消息，用户留在当前界面。
 * Pay.createOrder(service, params)：调用建立订单的服务，成功后 Pay.startOrder(其 data)。
 */
var Pay = Global.define("Pay", {
    /** 订单号 → 订单 */
    orders: {},
    /** 正在支付的订单号与支付方式的信息 */
    current: null,

    startOrder: function (order) {
        Pay.orders[order.orderId] = order;
        Platform.showScene("Order", {data: {payInfo: order.payInfo, nextFunc: "Pay.gotoPayMethod", order: order.orderId}});
    },

    createOrder: function (service, params) {
        Net.call(service, params, Pay.startOrder);
    },

    /** 订单界面确认：取得支付方式（快捷支付列出已登录用户的绑定卡） */
    gotoPayMethod: function (data) {
        Net.call("pay.methods", {order: data.order}, function (result) {
            Platform.showScene("PayMethod", {data: {order: data.order, payList: result.payList}});
        });
    },

    /** 选择支付方式：spay 刷卡后输入 PIN；qpay 进入快捷支付界面 */
    onPay: function (data) {
        Pay.current = data;
        if (data.method === "spay") {
            Card.swipe(function (card) {
                Pay.current.card = card;
                Platform.pin(card.maskedPAN, "Pay.onPin");
            });
        } else if (data.method === "qpay") {
            Platform.showScene("QuickPay", {title: "快捷支付", data: {order: data.order, mobile: data.mobile}});
        }
    },

    /** PIN 界面确认：服务器核对 PIN 并扣款 */
    onPin: function (data) {
        if (!data.pin_len) {
            Platform.alert("请输入密码");
            return;
        }
        var card = Pay.current.card;
        Net.call("pay.swipe", {order: Pay.current.order, ksn: card.ksn, encTracks: card.encTracks,
            pin: data.pin, ciperKey: data.ciperKey}, Pay.showResult);
    },

    onReqVerifyCode: function (data) {
        Net.call("pay.quickCode", {order: data.order, bindId: Pay.current.bindId}, function () {
            Platform.setProperty("", [{name: "mobileVerifyView", key: "startTimer", value: true}]);
        });
    },

    onVerifyQuickPay: function (data) {
        if (!data.vCode || !data.pwd) {
            Platform.alert(!data.vCode ? "请输入验证码" : "请输入支付密码");
            return;
        }
        Net.call("pay.quick", {order: data.order, bindId: Pay.current.bindId, vCode: data.vCode, pwd: data.pwd},
            Pay.showResult);
    },

    /** 已支付的订单 → 支付结果界面 */
    showResult: function (order) {
        Platform.showScene("PayResult", {data: {result: "支付成功",
            payInfo: order.payInfo.concat(["支付卡号：" + Card.group(order.payCard)])}});
    }
});
