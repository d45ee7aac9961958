/*
 * Reports login and registration events to the ActionUtils/GDTAction, BaiduAction and TurboAgent
 * SDK classes, each behind its own SdkConfig switch. Events are sent only for a current user id
 * that has a stored registration flag. saveMobileFlag writes that flag and isRegMobile reads it,
 * so a user's flag must be saved as "1" before either report method sends anything; without it
 * they log and return.
 */
package a.a.a.a.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mobads.action.BaiduAction;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

import sdk.core.SdkManager;
import sdk.game.base.core.config.SdkConfig;

public class AccountReporter {

    /**
     * Only the ActionUtils and BaiduAction calls are made here, and both, one or neither fire
     * depending on their two switches.
     */
    public static void reportLogin(){
        String userId = SdkConfig.INSTANCE.userInfo.getUserId();
        boolean isRegMobile = isRegMobile(userId);
        if (!isRegMobile){
            SdkUtil.logDebug("非注册新用户，不允许第三方上报 - onLoginEvent");
            return;
        }
        //支持广点通，支持百度
        if(SdkConfig.INSTANCE.reportGdt){
            ActionUtils.onLogin("account", true);
        }
        if(SdkConfig.INSTANCE.reportBaidu){
            BaiduAction.logAction("LOGIN");
        }
    }

    public static void reportRegister(JSONObject json,String loginType) {
        String userId = SdkConfig.INSTANCE.userInfo.getUserId();
        boolean isRegMobile = isRegMobile(userId);
        if (!isRegMobile){
            SdkUtil.logDebug("非注册新用户，不允许第三方上报 - onRegisterEvent");
            return;
        }
        try {
            // Expects {"data":{"userid":...,"username":...}}; a missing data object or key throws,
            // and the catch then skips the save and every SDK call.
            JSONObject data = json.optJSONObject("data");
            String uid = data.getString("userid");

            String username = data.getString("username");
            // Saved before any reporting switch is checked, so the name is stored even with all
            // reporting off.
            SdkUtil.saveUserRegInfo(username);

            if(SdkConfig.INSTANCE.reportToutiao) {
                SdkUtil.logDebug( "头条注册上报uid："+uid);
                SdkUtil.logDebug("头条注册上报成功");
            }

            //支持广点通
            if(SdkConfig.INSTANCE.reportGdt) {
                // The uid is attached before onRegister so the register event is tied to this
                // user; loginType is passed through unchanged.
                GDTAction.setUserUniqueId(uid);
                ActionUtils.onRegister(loginType, true);
                SdkUtil.logDebug( "广点通注册上报成功");
            }
            //支持百度
            if(SdkConfig.INSTANCE.reportBaidu) {
                BaiduAction.logAction("REGISTER");
            }
            if(SdkConfig.INSTANCE.reportKuaishou) {
                TurboAgent.onRegister();
            }

        } catch (Exception e){
            SdkUtil.logDebug( "onRegisterEvent error:"+ e.toString());
        }
    }

    /**
     * Writes only when regFlag is "1", so other values never clear an existing flag; commit()
     * writes synchronously, so a following isRegMobile already sees the value.
     */
    public static void saveMobileFlag(String s,String regFlag){
        if(SdkUtil.nonNull(s).length()==0){
            return ;
        }
        Context ct = SdkManager.currentActivity;
        // The preferences file and its only key are both named by the user id, and
        // SdkManager.currentActivity must already be set.
        SharedPreferences sp = ct.getSharedPreferences(SdkUtil.nonNull(s), ct.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(regFlag.equals("1")){
            SdkUtil.logDebug("saveMobileFlag - regFlag == 1,userid == "+s);
            editor.putString(s, regFlag);
            editor.commit();
        }
    }

    public static boolean isRegMobile(String s){
        if(SdkUtil.nonNull(s).length()==0){
            return false;
        }
        Context ct = SdkManager.currentActivity;
        SharedPreferences sp = ct.getSharedPreferences(SdkUtil.nonNull(s), ct.MODE_PRIVATE);
        // A missing value defaults to "", so only a stored "1" counts as registered; a null or
        // empty id has already returned false above.
        String regFlag = sp.getString(s, "");
        if(regFlag.equals("1")){
            SdkUtil.logDebug("isRegMobile - regFlag == 1,userid == "+s);
            return true;
        }else{
            SdkUtil.logDebug("isRegMobile - regFlag != 1,userid == "+s);
            return false;
        }
    }
}
