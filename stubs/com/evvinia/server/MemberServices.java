/*
 * Part of the payment server stand-in (see PaymentServer): the member services, SMS codes,
 * register, log in (password or remembered token), activate, bind, log out, the login
 * password's retrieval, and the account centre (user info, login and pay passwords).
 */
package com.evvinia.server;

import com.evvinia.server.PaymentServer.Refusal;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class MemberServices {
    private final PaymentServer server;
    /** purpose:mobile pairs whose SMS code was checked by sms.check */
    private final Set<String> verified = new HashSet<String>();

    MemberServices(PaymentServer server) {
        this.server = server;
        server.services.put("sms.send", (p, s) -> {
            String mobile = p.optString("mobile");
            String purpose = p.optString("purpose");
            if (purpose.equals("register") && userByMobile(mobile) != null) {
                throw new Refusal("2003", "该手机号已注册");
            }
            if (purpose.equals("loginpwd") && userByMobile(mobile) == null) {
                throw new Refusal("2004", "该手机号未注册");
            }
            if (purpose.equals("paypwd") && !mobile.equals(s.requireUser().optString("mobile"))) {
                throw new Refusal("2009", "请使用绑定的手机号");
            }
            server.sendCode(mobile, purpose);
            return null;
        });
        server.services.put("sms.check", (p, s) -> {
            String mobile = p.optString("mobile");
            server.checkCode(mobile, p.optString("purpose"), p.optString("code"));
            verified.add(p.optString("purpose") + ":" + mobile);
            return null;
        });
        server.services.put("user.register", (p, s) -> {
            String mobile = p.optString("userName");
            requireVerified("register", mobile);
            if (userByMobile(mobile) != null) {
                throw new Refusal("2003", "该手机号已注册");
            }
            if (p.optString("nickName").trim().isEmpty()) {
                throw new Refusal("2005", "请输入昵称");
            }
            String password = newPassword(p);
            verified.remove("register:" + mobile);
            JSONObject user = new JSONObject().put("userName", mobile).put("nickName", p.optString("nickName"))
                    .put("mobile", mobile).put("password", PaymentServer.md5(password))
                    .put("activated", true).put("payPassword", "");
            server.data.getJSONObject("users").put(mobile, user);
            return null;
        });
        server.services.put("user.login", (p, s) -> {
            JSONObject user = server.user(p.optString("userName"));
            String remembered = p.optString("rememberLoginToken");
            if (user == null) {
                throw new Refusal("2010", "用户名或密码错误");
            } else if (remembered.length() > 0) {
                if (!remembered.equals(user.optString("rememberToken"))) {
                    throw new Refusal("2011", "记住的密码已失效，请重新输入密码");
                }
            } else {
                String password = PaymentServer.secureText(p.optString("pwd"), p.optString("ciperKey"), null,
                        p.optInt("len", -1));
                if (!PaymentServer.md5(password).equals(user.optString("password"))) {
                    throw new Refusal("2010", "用户名或密码错误");
                }
            }
            JSONObject answer = new JSONObject().put("user", publicInfo(user));
            if (user.optBoolean("activated") && user.optString("mobile").length() > 0) {
                String token = server.newToken();
                server.sessions.put(token, user.getString("userName"));
                answer.put("token", token);
                if (p.optString("rememberPwd").equals("remember")) {
                    user.put("rememberToken", server.newToken());
                    answer.put("rememberLoginToken", user.getString("rememberToken"));
                }
            }
            return answer;
        });
        server.services.put("user.activate", (p, s) -> {
            JSONObject user = existing(p.optString("userName"));
            server.checkCode(user.getString("userName"), "activate", p.optString("code"));
            user.put("activated", true);
            return null;
        });
        server.services.put("user.bind", (p, s) -> {
            JSONObject user = existing(p.optString("userName"));
            String mobile = p.optString("mobile");
            if (userByMobile(mobile) != null) {
                throw new Refusal("2003", "该手机号已被绑定");
            }
            server.checkCode(mobile, "bind", p.optString("code"));
            user.put("mobile", mobile);
            return null;
        });
        server.services.put("user.logout", (p, s) -> {
            server.sessions.remove(s.token);
            return null;
        });
        server.services.put("user.info", (p, s) -> {
            JSONObject user = s.requireUser();
            return new JSONObject().put("userInfo", new org.json.JSONArray()
                    .put("用户名：" + user.getString("userName")).put("昵称：" + user.optString("nickName"))
                    .put("手机号：" + user.optString("mobile"))
                    .put("支付密码：" + (user.optString("payPassword").isEmpty() ? "未设置" : "已设置")));
        });
        server.services.put("user.modifyLoginPwd", (p, s) -> {
            JSONObject user = s.requireUser();
            checkOld(p, "oldPwd", user.optString("password"));
            user.put("password", PaymentServer.md5(newPassword(p))).remove("rememberToken");
            return null;
        });
        server.services.put("paypwd.set", (p, s) -> {
            JSONObject user = s.requireUser();
            if (!user.optString("payPassword").isEmpty()) {
                throw new Refusal("2014", "支付密码已设置");
            }
            user.put("payPassword", PaymentServer.md5(newPassword(p, "payPwd")));
            return null;
        });
        server.services.put("paypwd.modify", (p, s) -> {
            JSONObject user = s.requireUser();
            checkOld(p, "oldPayPwd", user.optString("payPassword"));
            user.put("payPassword", PaymentServer.md5(newPassword(p, "payPwd")));
            return null;
        });
        server.services.put("paypwd.reset", (p, s) -> {
            JSONObject user = s.requireUser();
            requireVerified("paypwd", user.optString("mobile"));
            user.put("payPassword", PaymentServer.md5(newPassword(p, "payPwd")));
            verified.remove("paypwd:" + user.optString("mobile"));
            return null;
        });
        server.services.put("user.resetLoginPwd", (p, s) -> {
            String mobile = p.optString("userName");
            requireVerified("loginpwd", mobile);
            JSONObject user = userByMobile(mobile);
            user.put("password", PaymentServer.md5(newPassword(p))).remove("rememberToken");
            verified.remove("loginpwd:" + mobile);
            return null;
        });
    }

    static String newPassword(JSONObject p) throws Refusal {
        return newPassword(p, "pwd");
    }

    /**
     * The new password of a form's field (field, field_md5_hash, confirmField_md5_hash,
     * field_len, ciperKey): decrypted and checked, matching its confirmation, 6 to 20
     * characters, not one repeated character.
     */
    static String newPassword(JSONObject p, String field) throws Refusal {
        String confirm = "confirm" + Character.toUpperCase(field.charAt(0)) + field.substring(1) + "_md5_hash";
        String password = PaymentServer.secureText(p.optString(field), p.optString("ciperKey"),
                p.optString(field + "_md5_hash"), p.optInt(field + "_len", -1));
        if (!p.optString(field + "_md5_hash").equals(p.optString(confirm))) {
            throw new Refusal("2006", "两次输入的密码不一致");
        }
        if (password.length() < 6 || password.length() > 20 || password.matches("(.)\\1+")) {
            throw new Refusal("2007", "密码须为6到20位，且不能是同一字符");
        }
        return password;
    }

    /** The old password of a form's field (field, field_len, ciperKey) must be the stored one. */
    static void checkOld(JSONObject p, String field, String stored) throws Refusal {
        String old = PaymentServer.secureText(p.optString(field), p.optString("ciperKey"), null,
                p.optInt(field + "_len", -1));
        if (!PaymentServer.md5(old).equals(stored)) {
            throw new Refusal("2013", "原密码错误");
        }
    }

    JSONObject existing(String userName) throws Refusal {
        JSONObject user = server.user(userName);
        if (user == null) {
            throw new Refusal("2012", "用户不存在");
        }
        return user;
    }

    JSONObject userByMobile(String mobile) {
        JSONObject users = server.data.optJSONObject("users");
        for (Iterator<String> names = users.keys(); names.hasNext(); ) {
            JSONObject user = users.optJSONObject(names.next());
            if (mobile.length() > 0 && mobile.equals(user.optString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    private void requireVerified(String purpose, String mobile) throws Refusal {
        if (!verified.contains(purpose + ":" + mobile)) {
            throw new Refusal("2008", "请先验证手机号");
        }
    }

    /** What the client may see of a user: no password or token. */
    static JSONObject publicInfo(JSONObject user) throws JSONException {
        return new JSONObject().put("userName", user.getString("userName"))
                .put("nickName", user.optString("nickName")).put("mobile", user.optString("mobile"))
                .put("activated", user.optBoolean("activated"))
                .put("hasPayPwd", user.optString("payPassword").length() > 0);
    }
}
