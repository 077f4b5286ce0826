package com.solrino.module_message.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_message.R;
import com.solrino.module_message.databinding.MessageItemInteractMessageBinding;
import com.valrivel.lib_base.bean.AudioSourceBean;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.router.scheme.AreaUrlConverter;
import com.valrivel.lib_base.router.scheme.SchemeDispatcher;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_web.cache.MediaTypeUtils;
import com.valrivel.lib_widget.recyclerview.BaseDatabindingViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;
import com.valrivel.utils.JsonUtils;
import com.valrivel.utils.ToastUtils;

public class MessageCenterAdapter extends BaseQuickAdapter<MessageEntity, BaseDatabindingViewHolder<MessageItemInteractMessageBinding>> {

    public MessageCenterAdapter() {
        super(R.layout.message_item_interact_message);
    }

    @Override
    protected void convert(BaseDatabindingViewHolder<MessageItemInteractMessageBinding> vh, MessageEntity item) {
        MessageItemInteractMessageBinding binding = vh.getBinding();
        // The row's text comes from the layout's entity variable, which is set fresh on every
        // bind.
        binding.setEntity(item);

        // Items without a URL hide the extra layout and drop the click listener a recycled row
        // may still hold.
        if (TextUtils.isEmpty(item.getUrl())) {
            //没有url
            binding.extLayout.setVisibility(View.GONE);
            // A recycled row may still carry a listener from an item that had a URL, so it is
            // removed explicitly.
            binding.rootLayout.setOnClickListener(null);
        } else {
            binding.extLayout.setVisibility(View.VISIBLE);
            binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getUrl().startsWith("http")) {
                        // The media type is decided from the URL alone, before any page is opened.
                        int type = MediaTypeUtils.getMediaType(item.getUrl());
                        if (MediaTypeUtils.TYPE_AUDIO == type) {
                            //音频
                            String content = JsonUtils.toJson(AudioSourceBean.autoCreateByUrl(item.getUrl()));
                            ARouter.getInstance().build("/Web/audio").withString("dataString", content).navigation();
                        } else if (MediaTypeUtils.TYPE_VIDEO == type) {
                            //视频
                            VideoExtraInfo extra = new VideoExtraInfo();
                            // The current access token travels with the video in the serializable
                            // extra.
                            extra.setAccessToken(UserInfoUtils.getAccessToken());
                            // The teacher app opens the tvideo route; any other app opens pvideo
                            // and also forces the "MediaPlayer" kernel.
                            if (AppConfig.getInstance().getConfig().isTeacherApp()) {
                                ARouter.getInstance().build("/Media/tvideo").withString("url", item.getUrl())
                                        .withSerializable("video_extra_info", extra).navigation();
                            } else {
                                ARouter.getInstance().build("/Media/pvideo").withString("url", item.getUrl())
                                        .withString("player_kernel", "MediaPlayer").withSerializable("video_extra_info", extra).navigation();
                            }
                        } else {
                            // An http URL that is neither audio nor video opens in the common web
                            // page.
                            ARouter.getInstance().build("/Web/common").withString("url", item.getUrl()).navigation();
                        }
                    } else {
                        if (item.getUrl().startsWith("vcom-area://")) {
                            //区域跳转规则
                            String url = AreaUrlConverter.getInstance().convert(item.getUrl());
                            ARouter.getInstance().build("/Web/common").withString("url", url).navigation();
                        } else if (item.getUrl().startsWith("vcom://")) {
                            //应用内协议
                            SchemeDispatcher.getInstance().dispatch(Uri.parse(item.getUrl()));
                        } else {

                            String baseUrl = UserInfoUtils.getPortalUrl();
                            // If no portal URL is stored, the tap shows a toast instead of
                            // navigating.
                            if (!TextUtils.isEmpty(baseUrl)) {
                                //先将接口的相对路径转为绝对路径，再进行处理
                                ARouter.getInstance().build("/Web/common").withString("url", baseUrl + item.getUrl()).navigation();
                            } else ToastUtils.show("访问地址无法打开");
                        }
                    }
                }
            });
        }
    }
}
