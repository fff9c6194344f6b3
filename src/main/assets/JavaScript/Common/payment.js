/*
 * 刷卡与各项支付业务：余额查询、信用卡还款、手机充值、转账汇款。
 * 订单建立后的支付流程见 payClass.js（Pay）。
 */
var Card = {
    /** 刷卡请求的随机数：16字节，32位十六进制 */
    random: function () {
        var hex = "";
        for (var i = 0; i < 32; i++) {
            hex += "0123456789ABCDEF".charAt(Math.floor(Math.random() * 16));
        }
        return hex;
    },
    /** 刷卡；callback 收到卡片信息 {ksn, encTracks, maskedPAN, expiryDate, cardHolderName, ...}，取消时不回调 */
    swipe: function (callback) {
        Platform.swipe(Card.random(), callback);
    },
    /** 卡号每四位一组 */
    group: function (cardNo) {
        return String(cardNo || "").replace(/(\d{4})(?=\d)/g, "$1 ");
    },
    /** 分 → "12.34" */
    yuan: function (cents) {
        return (Number(cents) / 100).toFixed(2);
    },
    /** 金额（元）须大于零 */
    badMoney: function (money) {
        return !(Number(money) > 0);
    }
};

var BalanceIndex = Global.define("BalanceIndex", {
    /** 最近一次刷卡的卡片信息 */
    card: null,
    onRegister: function () {
        BalanceIndex.card = null;
    },
    onSwipeCard: function () {
        Card.swipe(function (card) {
            BalanceIndex.card = card;
            Platform.setProperty("", [{name: "tf_card", key: "text", value: card.maskedPAN}]);
        });
    },
    onNext: function (data) {
        var card = BalanceIndex.card;
        if (!card || !data.cardNo) {
            Platform.alert("请先刷卡");
            return;
        }
        if (!data.len) {
            Platform.alert("请输入密码");
            return;
        }
        Net.call("card.balance", {cardNo: data.cardNo, ksn: card.ksn, encTracks: card.encTracks,
            pin: data.pwd, ciperKey: data.ciperKey}, function (result) {
            Platform.alert("卡号：" + Card.group(result.cardNo) + "\n余额：" + Card.yuan(result.balance) + "元");
        });
    }
});

Global.define("CreditIndex", {
    onSwipeCreditCard: function () {
        Card.swipe(function (card) {
            Platform.setProperty("", [{name: "tf_card", key: "text", value: card.maskedPAN}]);
        });
    },
    onNext: function (data) {
        if (!data.cardNo || Card.badMoney(data.money)) {
            Platform.alert(!data.cardNo ? "请输入信用卡卡号" : "请输入还款金额");
            return;
        }
        Pay.createOrder("credit.order", {cardNo: data.cardNo, money: data.money});
    }
});

Global.define("MobileIndex", {
    /** 充值面额列表在界面创建时给出 */
    onRegister: function () {
        Platform.setProperty("MobileIndex", [{name: "tf_account", key: "data",
            value: ["30元", "50元", "100元", "200元", "300元", "500元"]}]);
    },
    onConfirm: function (data) {
        if (!/^1\d{10}$/.test(data.mobile)) {
            Platform.alert("请输入正确的手机号码");
            return;
        }
        var money = String(data.money).replace("元", "");
        if (Card.badMoney(money)) {
            Platform.alert("请选择充值金额");
            return;
        }
        Pay.createOrder("mobile.order", {mobile: data.mobile, money: money});
    }
});

/** 转账的三个界面（TransferIndex、TransferSec、TransferConfirm）共用此模块 */
var TransferIndex = Global.define("TransferIndex", {
    /** 确认界面所示的转账信息 */
    transfer: null,
    onSwipeCardTo: function () {
        Card.swipe(function (card) {
            Platform.setProperty("", [{name: "tf_cardTo", key: "text", value: card.maskedPAN}]);
        });
    },
    onNext: function (data) {
        var problem = !data.cardTo ? "请输入收款卡号" : !data.nameTo ? "请输入收款人姓名"
            : Card.badMoney(data.money) ? "请输入转账金额" : null;
        if (problem) {
            Platform.alert(problem);
            return;
        }
        Platform.showScene("TransferSec", {data: {cardTo: data.cardTo, nameTo: data.nameTo, money: data.money}});
    },
    onSwipeCardFrom: function () {
        Card.swipe(function (card) {
            Platform.setProperty("", [{name: "lb_cardFrom", key: "text", value: card.maskedPAN}]);
        });
    },
    onSecNext: function (data) {
        var problem = !data.cardFrom ? "请刷付款卡" : !data.nameFrom ? "请输入付款人姓名"
            : !/^1\d{10}$/.test(data.phoneFrom) ? "请输入正确的手机号码" : !data.idFrom ? "请输入证件号码" : null;
        if (problem) {
            Platform.alert(problem);
            return;
        }
        Net.call("transfer.check", data, function (result) {
            data.bankNameTo = result.bankNameTo;
            data.bankNameFrom = result.bankNameFrom;
            data.chargeFee = result.chargeFee;
            TransferIndex.transfer = data;
            Platform.showScene("TransferConfirm", {data: data});
        });
    },
    onTransferConfirm: function () {
        Pay.createOrder("transfer.order", TransferIndex.transfer);
    }
});
