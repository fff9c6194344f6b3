/*
 * 会员：注册、登录、激活、绑定、注销、找回登录密码。
 */
var User = {
    /**
     * 新密码表单的检查，通过时返回 null，否则返回提示。field 为密码字段名（"pwd" 或 "payPwd"），
     * 其长度、摘要和确认摘要在 field_len、field_md5_hash、confirmField_md5_hash 中。
     */
    checkNewPassword: function (p, field) {
        field = field || "pwd";
        var confirm = "confirm" + field.charAt(0).toUpperCase() + field.substring(1) + "_md5_hash";
        if (!p[field + "_len"]) {
            return "请输入密码";
        }
        if (p.check === "true") {
            return "密码不能是同一个字符";
        }
        if (p[field + "_len"] < 6) {
            return "密码至少6位";
        }
        if (p[field + "_md5_hash"] !== p[confirm]) {
            return "两次输入的密码不一致";
        }
        return null;
    },

    /** 检查表单，通过后调用服务，成功时提示 done 再执行 next */
    submit: function (problem, service, data, done, next) {
        if (problem) {
            Platform.alert(problem);
            return;
        }
        Net.call(service, data, function (result) {
            Platform.alert(done, function () {
                next(result);
            });
        });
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
        User.submit(!data.nickName ? "请输入昵称" : User.checkNewPassword(data), "user.register", data,
            "注册成功，请登录", function () {
                Platform.showScene("Login", {});
            });
    }
});

/* 账户中心 */
Global.define("AccountIndex", {
    /** 未设支付密码时只显示“设置”，已设时只显示“修改”和“找回” */
    setPayBtnHidden: function () {
        var has = Global.user.hasPayPwd;
        Platform.setProperty("AccountIndex", [
            {name: "btn_setPayPwd", key: "hidden", value: has},
            {name: "btn_modifyPayPwd", key: "hidden", value: !has},
            {name: "btn_retrievePayPwd", key: "hidden", value: !has}
        ]);
    },
    showUserInfo: function () {
        Net.call("user.info", {}, function (info) {
            Platform.showScene("UserInfo", {data: {userInfo: info.userInfo}});
        });
    },
    modifyLoginpwd: function () {
        Platform.showScene("LoginpwdModifiedIndex", {data: {payPwdInfo: Global.user.hasPayPwd ? "0" : "1"}});
    },
    setPaypwd: function () {
        Platform.showScene("PaypwdSetIndex", {data: {}});
    },
    modifyPaypwd: function () {
        Platform.showScene("PaypwdModifiedIndex", {data: {}});
    },
    retrievePaypwd: function () {
        Platform.showScene("PaypwdRetrievedVerify", {data: {mobile: Global.user.mobile}});
    }
});

/** 支付密码已设置：账户中心的按钮随之变化 */
User.payPwdSet = function () {
    Global.user.hasPayPwd = true;
    Global.sendAction("AccountIndex.setPayBtnHidden", null);
};

Global.define("LoginpwdModifiedIndex", {
    onConfirm: function (data) {
        User.submit(!data.oldPwd_len ? "请输入原密码" : User.checkNewPassword(data), "user.modifyLoginPwd", data,
            "登录密码已修改", Platform.goBack);
    }
});

Global.define("PaypwdSetIndex", {
    onConfirm: function (data) {
        User.submit(User.checkNewPassword(data, "payPwd"), "paypwd.set", data, "支付密码已设置", function () {
            User.payPwdSet();
            Platform.goBack();
        });
    }
});

Global.define("PaypwdModifiedIndex", {
    onConfirm: function (data) {
        User.submit(!data.oldPayPwd_len ? "请输入原支付密码" : User.checkNewPassword(data, "payPwd"), "paypwd.modify",
            data, "支付密码已修改", Platform.goBack);
    }
});

Global.define("PaypwdRetrievedVerify", {
    reqCode: function (data) {
        User.reqCode(data.mobile, "paypwd");
    },
    showNext: function (data) {
        User.checkCode(data, "paypwd", function () {
            Platform.showScene("PaypwdRetrievedReset", {data: {}});
        });
    }
});

Global.define("PaypwdRetrievedReset", {
    onConfirm: function (data) {
        User.submit(User.checkNewPassword(data, "payPwd"), "paypwd.reset", data, "支付密码已重置", function () {
            User.payPwdSet();
            Platform.showScene("AccountIndex", {data: {}});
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
        User.submit(!data.code ? "请输入验证码" : null, "user.activate", data, "激活成功，请重新登录", Platform.goBack);
    }
});

Global.define("BindIndex", {
    reqCode: function (data) {
        User.reqCode(data.mobile, "bind");
    },
    onConfirm: function (data) {
        User.submit(!data.mobile ? "请输入手机号码" : !data.code ? "请输入验证码" : null, "user.bind", data,
            "绑定成功，请重新登录", Platform.goBack);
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
        User.submit(User.checkNewPassword(data), "user.resetLoginPwd", data, "密码已重置，请登录", function () {
            Platform.showScene("Login", {});
        });
    }
});

/* 交易记录 */
/**
 * 近30天的记录（TransactionRecord）与历史某月的记录（TransactionMonthlyRecord）各有一个查询：
 * {startDate, endDate, pageNo}（日期 yyyyMMdd，pageNo 为已取的页数）。两个界面的控制器同名 "TransactionRecord"，
 * 设置属性时作用于栈顶的那个。
 */
var Record = {
    recent: null,
    old: null,

    /** 新的查询，并取它的第一页 */
    start: function (data) {
        var query = {startDate: data.startDate, endDate: data.endDate, pageNo: 0};
        Record.next(query);
        return query;
    },

    /** 取下一页：第一页替换列表（没有记录时隐藏列表），其后追加；取后续页失败时"加载更多"行恢复 */
    next: function (query) {
        var pageNo = query.pageNo + 1;
        Net.call("record.list", {startDate: query.startDate, endDate: query.endDate, pageNo: pageNo}, function (page) {
            query.pageNo = pageNo;
            // hasMore 在前：list/addList 才通知列表刷新
            Platform.setProperty("TransactionRecord", [
                {name: "table", key: "hasMore", value: page.hasMore},
                {name: "table", key: pageNo === 1 ? "list" : "addList", value: {list: page.list}}
            ]);
        }, function () {
            if (pageNo > 1) {
                Platform.setProperty("TransactionRecord", [{name: "loadMoreCell", key: "loadMoreError", value: true}]);
            }
        });
    }
};

Global.define("TransactionRecordIndex", {
    reqRecord: function (data) {
        Record.recent = Record.start(data);
    },
    reqMore: function () {
        Record.next(Record.recent);
    },
    showOldRecord: function () {
        Platform.showScene("TransactionHistoryRecord", {});
    },
    showTransactionMonthlyRecord: function (data) {
        Platform.showScene("TransactionMonthlyRecord", {data: {startDate: data.startDate, endDate: data.endDate}});
    },
    reqOldRecord: function (data) {
        Record.old = Record.start(data);
    },
    reqOldMore: function () {
        Record.next(Record.old);
    },
    /** 交易成功或等待付款的记录：订单详情 */
    reqDetail: function (data) {
        Net.call("record.detail", {mOrderId: data.mOrderId}, function (detail) {
            Platform.showScene("OrderDetail", {data: {payInfo: detail.payInfo}});
        });
    }
});
