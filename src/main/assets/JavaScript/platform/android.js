/*
 * Android 平台的请求：每个函数对应 Java 端 JsActionTask 的一个 handler。
 */
var Platform = {
    /** 提示框；给出 negative 时为两个按钮，callback 收到 {isPositiveClicked} */
    alert: function (msg, callback, positive, negative) {
        var params = {msg: msg};
        if (positive) {
            params.positiveButtonText = positive;
        }
        if (negative !== undefined) {
            params.negativeButtonText = negative;
        }
        Global.invoke("alert", params, callback || function () {});
    },
    /** 打开名为 name 的界面，data 作为表单数据 */
    showScene: function (name, data) {
        data = data || {};
        data.name = name;
        Global.invoke("showScene", data);
    },
    /** 关闭当前界面 */
    goBack: function () {
        Global.invoke("goBack", {name: ""});
    },
    /** 设置控件属性；controller 为空时作用于当前界面 */
    setProperty: function (controller, params) {
        Global.invoke("setProperty", {controller: controller || "", params: params});
    },
    saveLocal: function (key, value) {
        Global.invoke("saveLocal", {key: key, value: value});
    },
    readLocal: function (key, callback) {
        Global.invoke("readLocal", {key: key}, callback);
    },
    updateKeychain: function (values) {
        Global.invoke("updateKeychain", values);
    },
    openUrl: function (url, callback) {
        Global.invoke("openUrl", {url: url}, callback);
    },
    exit: function () {
        Global.invoke("exit", null);
    },
    swipe: function (random, callback) {
        Global.invoke("swipe", {random: random}, callback);
    },
    getKSN: function (callback) {
        Global.invoke("getKSN", null, callback);
    },
    pin: function (cardNo, nextFunc) {
        Global.invoke("pin", {cardNo: cardNo, nextFunc: nextFunc});
    },
    /** 带加载框的网络请求 */
    netConnect: function (request, callback) {
        Global.invoke("netConnect", request, callback);
    },
    /** 不带加载框的网络请求 */
    netAsynConnect: function (request, callback) {
        Global.invoke("netAsynConnect", request, callback);
    }
};
