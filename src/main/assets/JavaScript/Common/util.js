/*
 * 生活缴费：水费、电费、燃气费、宽带费四个界面共用 Fee 模块（UfeeBillController 显示时调用 Fee.onCall）。
 * 界面登记时（FeeWater、FeeElec、FeeGas、FeeTele）记下缴费种类；种类名也是本地保存所在省份与城市的键。
 * 流程：省份与城市 → 缴费单位 → 缴费类型 → 需填写的字段 → 查询账单 → 账单确认 → 下单支付（Pay）。
 */
var Fee = Global.define("Fee", {
    /** 当前缴费种类 */
    kind: null,
    /** 当前界面的控制器名 */
    scene: null,
    /** 本界面选定的 {provinceId, cityId}；为空时读本地保存的 */
    location: null,
    /** 查询到的账单 */
    bill: null,

    /** 界面显示：列出省份与所选省份的城市，再取所选城市的缴费单位 */
    onCall: function () {
        if (Fee.location) {
            Fee.showLocation(Fee.location);
        } else {
            Platform.readLocal(Fee.kind, Fee.showLocation);
        }
    },

    showLocation: function (location) {
        var provinceId = location.provinceId || "";
        Net.request([{service: "fee.provinces", params: {}},
            {service: "fee.cities", params: {provinceId: provinceId}}], function (data) {
            var provinces = Fee.lists(data[0]), cities = Fee.lists(data[1]);
            var city = Math.max(0, Fee.indexOf(cities.ids, location.cityId));
            Fee.set([
                {name: "tf_province", key: "data", value: provinces.names},
                {name: "tf_province", key: "value", value: provinces.ids},
                {name: "tf_province", key: "selected", value: Math.max(0, Fee.indexOf(provinces.ids, provinceId))},
                {name: "tf_city", key: "data", value: cities.names},
                {name: "tf_city", key: "value", value: cities.ids},
                {name: "tf_city", key: "selected", value: city}
            ]);
            Fee.getBusiness({provinceId: provinceId, cityId: cities.ids.length ? cities.ids[city] : ""});
        });
    },

    /** 点击省份：打开省份列表 */
    onProvice: function (data) {
        Platform.showScene("FeeCity", {data: {labelList: data.labelList, valueList: data.valueList}});
    },

    /** 选定省份：记住它，回到缴费界面（重新显示时载入该省的城市） */
    onSearchResult: function (data) {
        Fee.remember({provinceId: data.id, cityId: ""});
        Platform.goBack();
    },

    remember: function (location) {
        Fee.location = location;
        Platform.saveLocal(Fee.kind, location);
    },

    /** 选定城市：列出该城市的缴费单位，并取第一个单位的缴费类型 */
    getBusiness: function (data) {
        Fee.remember({provinceId: data.provinceId, cityId: data.cityId});
        Net.call("fee.companies", {kind: Fee.kind, cityId: data.cityId}, function (companies) {
            var lists = Fee.lists(companies, "code");
            Fee.set([{name: "tf_company", key: "data", value: lists.names},
                {name: "tf_company", key: "value", value: lists.ids}]);
            Fee.getType({businessCode: lists.ids.length ? lists.ids[0] : ""});
        });
    },

    /** 选定缴费单位：列出其缴费类型，并取第一个类型的字段 */
    getType: function (data) {
        Net.call("fee.types", {businessCode: data.businessCode}, function (types) {
            var lists = Fee.lists(types, "code");
            Fee.set([{name: "tf_type", key: "data", value: lists.names},
                {name: "tf_type", key: "value", value: lists.ids}]);
            if (lists.ids.length) {
                Fee.getFields({typeCode: lists.ids[0]});
            } else {
                Fee.showFields({columns: [], notice: ""});
            }
        });
    },

    /** 选定缴费类型：取它需要填写的字段 */
    getFields: function (data) {
        Net.call("fee.fields", {typeCode: data.typeCode}, Fee.showFields);
    },

    /** 只显示需要填写的账期、金额、邮编，以及提示 */
    showFields: function (fields) {
        var columns = fields.columns.join(","), params = [];
        var names = ["billDate", "billPay", "billZip"];
        for (var i = 0; i < names.length; i++) {
            var needed = columns.indexOf(names[i]) >= 0;
            params.push({name: "cell_" + names[i], key: "columnName", value: needed ? names[i] : ""});
        }
        params.push({name: "lb_notice", key: "text", value: fields.notice || ""});
        params.push({name: "lb_notice", key: "hidden", value: !fields.notice});
        Fee.set(params);
    },

    /** 下一步：查询账单，打开账单确认界面 */
    onConfirm: function (data) {
        if (!data.customID) {
            Platform.alert("请输入用户编号");
            return;
        }
        Net.call("fee.query", data, function (bill) {
            Fee.bill = bill;
            Platform.showScene("BillConfirm", {title: bill.title, data: {billInfo: bill.billInfo,
                nextFunc: "Fee.onPay", transAmount: bill.transAmount, amount: bill.amount}});
        });
    },

    /** 确认缴费：为账单下单并进入支付 */
    onPay: function (data) {
        Pay.createOrder("fee.order", {billId: Fee.bill.billId, transAmount: data.transAmount || Fee.bill.amount});
    },

    set: function (params) {
        Platform.setProperty(Fee.scene, params);
    },

    /** [{id|code, name}] → {names, ids} */
    lists: function (items, idKey) {
        var names = [], ids = [];
        for (var i = 0; i < items.length; i++) {
            names.push(items[i].name);
            ids.push(items[i][idKey || "id"]);
        }
        return {names: names, ids: ids};
    },

    indexOf: function (list, value) {
        for (var i = 0; i < list.length; i++) {
            if (list[i] === value) {
                return i;
            }
        }
        return -1;
    }
});

/** 四个缴费界面登记时记下种类与界面名，并改读本地保存的所在地 */
(function () {
    var scenes = {FeeWater: "Waterbill", FeeElec: "Elecbill", FeeGas: "Gasbill", FeeTele: "Broadbandbill"};
    function kind(name) {
        return {
            onRegister: function () {
                Fee.kind = name;
                Fee.scene = scenes[name];
                Fee.location = null;
            }
        };
    }
    for (var name in scenes) {
        Global.define(name, kind(name));
    }
})();
