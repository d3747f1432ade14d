/*
 * Eager singleton that starts IM registration. registerIm sends a RegisterIMRequest only when
 * UserInfoManager reports that IM is not ready yet, and ImRegisterCallback handles the reply.
 */
package com.melmetec.tchat.im;

import com.melmetec.tchat.http.ss.request.RegisterIMRequest;

/**
 * @ClassName: ImRegisterManager
 * @Description: Register IM tool
 */
public class ImRegisterManager {
    
    public static final String REGISTER_IM_SUCCESS_ACTION = "register_im_success";
    
    private ImRegisterManager() {
        
    }
    
    private static final ImRegisterManager INSTANCE = new ImRegisterManager();
    
    public static ImRegisterManager getInstance() {
        return INSTANCE;
    }
    
    public void registerIm() {
        UserInfoManager userCache = UserInfoManager.getInstance();
        // Each call made while isIMOK is false sends a new request; nothing here tracks a request
        // already in flight.
        if (!userCache.isIMOK()) {
            RegisterIMRequest request = new RegisterIMRequest(
                    new ImRegisterCallback(this));
            request.send();
        }
    }
}
