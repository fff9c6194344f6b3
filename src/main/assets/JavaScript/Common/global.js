/*
 * 脚本的公共部分：与Java的桥接、界面动作的分发、首页与帮助。
 * Java调用脚本：Global.sendAction("模块.函数", data)、Global.register(模块名)、Global.call(模块名)、
 * Global.objcResponse({responseId, data})。脚本调用Java：JSResponser.flushMessage({handler, params, callbackId})。
 */
var Global = {
    modules: {},
    callbacks: {},
    callbackSeq: 0,
    /** 当前界面的脚本模块名 */
    current: null,
    /** getSystemInfo 的结果 */
    systemInfo: null,
    /** 已登录用户，未登录为 null */
    user: null,

    /** 定义脚本模块 */
    define: function (name, module) {
        Global.modules[name] = module;
        return module;
    },

    /** 向Java发送一个请求；callback 收到应答数据 */
    invoke: function (handler, params, callback) {
        var callbackId = "";
        if (callback) {
            Global.callbackSeq += 1;
            callbackId = "cb" + Global.callbackSeq;
            Global.callbacks[callbackId] = callback;
        }
        JSResponser.flushMessage(JSON.stringify({handler: handler, params: params, callbackId: callbackId}));
    },

    /** Java的应答：交给以 responseId 登记的回调，每个回调只用一次 */
    objcResponse: function (response) {
        var callback = Global.callbacks[response.responseId];
        if (callback) {
            delete Global.callbacks[response.responseId];
            callback(response.data);
        }
    },

    /** 界面动作 "模块.函数"：未定义的动作被忽略 */
    sendAction: function (action, data) {
        var parts = String(action).split(".");
        var module = Global.modules[parts[0]];
        if (module && typeof module[parts[1]] === "function") {
            module[parts[1]](data);
        }
    },

    /** 界面控制器创建时登记其模块 */
    register: function (name) {
        Global.current = name;
        var module = Global.modules[name];
        if (module && module.onRegister) {
            module.onRegister();
        }
    },

    /** 启动模块 */
    call: function (name) {
        var module = Global.modules[name];
        if (module && module.onCall) {
            module.onCall();
        }
    },

    /** 脚本加载完毕：读取系统信息后通知Java进入首页 */
    endWelcome: function () {
        Global.invoke("getSystemInfo", null, function (info) {
            Global.systemInfo = info;
            JSResponser.sendJsResponse("welcome_init_end");
        });
    }
};

Global.define("Home", {
    onShow: function () {
        var user = Global.user;
        Platform.setProperty("Home", [
            {name: "lb_user", key: "text", value: user ? user.userName : ""},
            {name: "lb_user", key: "hidden", value: !user},
            {name: "btn_login", key: "hidden", value: !!user},
            {name: "btn_logout", key: "hidden", value: !user}
        ]);
    },
    goAccount: function () {
        Global.requireLogin("AccountIndex");
    },
    viewTransactionRecord: function () {
        Global.requireLogin("TransactionRecord");
    },
    onLogoutButtonClicked: function (data) {
        Platform.alert(data.msg, function (result) {
            if (result.isPositiveClicked) {
                User.logout();
            }
        }, data.positiveButtonText, data.negativeButtonText);
    }
});

/** 已登录时打开 scene，否则打开登录界面 */
Global.requireLogin = function (scene) {
    if (Global.user) {
        Platform.showScene(scene, {data: {}});
    } else {
        Platform.showScene("Login", {});
    }
};

Global.define("HelpIndex", {
    /** 把帮助文本（"Q:"问题行，其后"A:"答案行，可续行）拆成问题与答案列表 */
    getQAList: function (data) {
        var questions = [], answers = [];
        var lines = String(data.helpContent).split("\n");
        for (var i = 0; i < lines.length; i++) {
            var line = lines[i].replace(/^\s+|\s+$/g, "");
            if (line.indexOf("Q:") === 0) {
                questions.push(line.substring(2).replace(/^\s+/, ""));
                answers.push("");
            } else if (line.indexOf("A:") === 0 && answers.length > 0) {
                answers[answers.length - 1] = line.substring(2).replace(/^\s+/, "");
            } else if (line.length > 0 && answers.length > 0) {
                answers[answers.length - 1] += (answers[answers.length - 1] ? "\n" : "") + line;
            }
        }
        Platform.setProperty("Help", [
            {name: "table", key: "questionList", value: questions},
            {name: "table", key: "answerList", value: answers}
        ]);
    }
});
