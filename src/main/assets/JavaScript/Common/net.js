/*
 * 与支付服务器的通讯。请求体是服务调用的数组 [{service, params}]，应答是同样顺序的
 * [{service, code, msg, data}]；code 不为 "0000" 时把 msg 提示给用户。
 */
var Net = {
    /** 登录后的会话令牌，随每个请求放在 header 中 */
    token: null,

    /**
     * 发送一组服务调用；全部成功时 callback 收到各个 data 的数组，否则提示第一个错误，
     * 再调用 onError（若给出）。quiet 为真时不显示加载框。
     */
    request: function (calls, callback, onError, quiet) {
        var header = Net.token ? {token: Net.token} : {};
        var send = quiet ? Platform.netAsynConnect : Platform.netConnect;
        send({header: header, body: calls}, function (answers) {
            if (!(answers instanceof Array)) {
                Net.fail(answers.errorMsg || "网络连接失败", answers, onError);
                return;
            }
            var data = [];
            for (var i = 0; i < answers.length; i++) {
                if (answers[i].code !== "0000") {
                    Net.fail(answers[i].msg, answers[i], onError);
                    return;
                }
                data.push(answers[i].data);
            }
            callback(data);
        });
    },

    /** 调用一个服务，callback 收到它的 data */
    call: function (service, params, callback, onError) {
        Net.request([{service: service, params: params || {}}], function (data) {
            callback(data[0]);
        }, onError);
    },

    fail: function (msg, answer, onError) {
        Platform.alert(msg, function () {
            if (onError) {
                onError(answer);
            }
        });
    }
};
