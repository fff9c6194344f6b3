/*
 * 会员：注册、登录、激活、绑定、注销、找回登录密码。
 */
var User = {
    /** 新密码表单的检查，通过时返回 null，否则返回提示 */
    checkNewPassword: function (p) {
        if (!p.pwd_len) {
            return "请输入密码";
        }
        if (p.check === "true") {
            return "密码不能是同一个字符";
        }
        if (p.pwd_len < 6) {
            return "密码至少6位";
        }
        if (p.pwd_md5_hash !== p.confirmPwd_md5_hash) {
            return "两次输入的密码不一致";
        }
        return null;
    },

    /** 请求短信验证码，成功后验证码按钮开始倒计时 */
    reqCode: function (mobile, purpose) {
        if (!mobile) {
            Platform.alert("请输入手机号码");
            return;
        }
        Net.call("sms.send", {mobile: mobile, purpose: purpose}, function () {
            Platform.setProperty("", [{name: "mobileVerifyView", key: "startTimer", value: true}]);
        });
    },

    /** 核对短信验证码，成功后 next() */
    checkCode: function (data, purpose, next) {
        if (!data.mobile || !data.code) {
            Platform.alert(!data.mobile ? "请输入手机号码" : "请输入验证码");
            return;
        }
        Net.call("sms.check", {mobile: data.mobile, purpose: purpose, code: data.code}, next);
    },

    logout: function () {
        Net.call("user.logout", {}, function () {
            Global.user = null;
            Net.token = null;
            Global.sendAction("Home.onShow", null);
        });
    }
};

Global.define("RegisterPhone", {
    reqCode: function (data) {
        User.reqCode(data.mobile, "register");
    },
    showNext: function (data) {
        User.checkCode(data, "register", function () {
            Platform.showScene("RegisterDetails", {data: {userName: data.mobile}});
        });
    }
});

Global.define("RegisterDetails", {
    showAgreement: function (data) {
        Platform.showScene("RegisterAgreement", {data: {agreement: data.agreement}});
    },
    confirmRegister: function (data) {
        var problem = !data.nickName ? "请输入昵称" : User.checkNewPassword(data);
        if (problem) {
            Platform.alert(problem);
            return;
        }
        Net.call("user.register", data, function () {
            Platform.alert("注册成功，请登录", function () {
                Platform.showScene("Login", {});
            });
        });
    }
});

Global.define("LoginIndex", {
    onLogin: function (data) {
        if (!data.userName || !(data.rememberLoginToken || data.len)) {
            Platform.alert(!data.userName ? "请输入用户名" : "请输入密码");
            return;
        }
        Net.call("user.login", data, function (result) {
            var user = result.user;
            if (!user.activated) {
                Platform.showScene("Activate", {data: {userName: user.userName}});
            } else if (!user.mobile) {
                Platform.showScene("Bind", {data: {userName: user.userName}});
            } else {
                Global.user = user;
                Net.token = result.token;
                Platform.updateKeychain({
                    userName: data.rememberUserName ? data.userName : "",
                    rememberLoginToken: result.rememberLoginToken || ""
                });
                Platform.showScene("Home", {});
            }
        }, function () {
            if (data.rememberLoginToken) {
                Platform.updateKeychain({rememberLoginToken: ""});
            }
            Platform.setProperty("", [{name: "tf_pwd", key: "clear", value: true}]);
        });
    }
});

Global.define("ActivateIndex", {
    reqCode: function (data) {
        User.reqCode(data.mobile, "activate");
    },
    onConfirm: function (data) {
        if (!data.code) {
            Platform.alert("请输入验证码");
            return;
        }
        Net.call("user.activate", data, function () {
            Platform.alert("激活成功，请重新登录", Platform.goBack);
        });
    }
});

Global.define("BindIndex", {
    reqCode: function (data) {
        User.reqCode(data.mobile, "bind");
    },
    onConfirm: function (data) {
        if (!data.mobile || !data.code) {
            Platform.alert(!data.mobile ? "请输入手机号码" : "请输入验证码");
            return;
        }
        Net.call("user.bind", data, function () {
            Platform.alert("绑定成功，请重新登录", Platform.goBack);
        });
    }
});

Global.define("LoginpwdRetrievedIndex", {
    reqCode: function (data) {
        User.reqCode(data.mobile, "loginpwd");
    },
    showNext: function (data) {
        User.checkCode(data, "loginpwd", function () {
            Platform.showScene("LoginpwdRetrievedReset", {data: {userName: data.mobile}});
        });
    }
});

Global.define("LoginpwdRetrievedReset", {
    onConfirm: function (data) {
        var problem = User.checkNewPassword(data);
        if (problem) {
            Platform.alert(problem);
            return;
        }
        Net.call("user.resetLoginPwd", data, function () {
            Platform.alert("密码已重置，请登录", function () {
                Platform.showScene("Login", {});
            });
        });
    }
});
