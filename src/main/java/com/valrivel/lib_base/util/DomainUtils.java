/*
 * Looks the area service up through ARouter by its route path on every call and asks it for the
 * domain; nothing is cached here.
 */
package com.valrivel.lib_base.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.service.AreaService;

/**
 * The user's area domain, from the area service; null when that service is not routed.
 */
public class DomainUtils {

    public static Domain getDomain() {
        // navigation gives null when nothing is registered at that path, hence the check below.
        AreaService areaService = (AreaService) ARouter.getInstance().build("/router_module_area/service_area").navigation();
        return areaService != null ? areaService.getDomain() : null;
    }
}
