/*
 * Checks the area service fetched through its ARouter path; areaService calls refresh before
 * returning it, so the domain reflects the current setting. With a setting, the portal points at
 * the test server and a keyword query returns the matching area from it. With the setting blank,
 * the portal is the manifest's default.
 */
package com.solrino.module_area.service;

import static org.junit.Assert.*;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.bean.SelectAreaDomainBean;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.storage.SpUtils;

import org.junit.Test;

/** The area's domain comes from the setting, else the manifest default; areas from the portal. */
public class AreaServiceImplTest extends AppTestCase {

    private AreaService areaService() {
        AreaService service = (AreaService) ARouter.getInstance().build("/router_module_area/service_area").navigation();
        service.refresh();
        return service;
    }

    @Test
    public void settingPointsThePortalAtTheServerAndAreasComeFromIt() {
        AreaService service = areaService();
        assertEquals(server.url(), service.getDomain().getPortal_url());
        SelectAreaDomainBean found = service.queryAreaDomains("深圳").blockingFirst();
        assertEquals(1, found.getData().size());
        assertEquals("深圳市", found.getData().get(0).getAreaName());
        assertEquals(server.url(), found.getData().get(0).getPortal_url());
    }

    @Test
    public void withoutSettingTheManifestDefaultIsUsed() {
        // A blank value stored under the key counts as no setting.
        SpUtils.putString(AreaServiceImpl.KEY_AREA_DOMAIN, "");
        AreaService service = areaService();
        assertEquals("https://www.portal.example", service.getDomain().getPortal_url());
        // The setting is pointed back at the test server and refreshed after the check, leaving
        // the service on the server again.
        pointAreaAt(server);
        service.refresh();
    }
}
