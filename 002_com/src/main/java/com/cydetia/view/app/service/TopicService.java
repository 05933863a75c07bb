package com.cydetia.view.app.service;

import android.content.Context;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.Utils;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TopicService
 */
public interface TopicService {

    void publish(DataCallbackHandler<Void, Void, List<TopicPreset>> callback);

    void publish(String groupID, DataCallbackHandler<Void, Void, TopicPreset> callback);

    void receive(String communityID, DataCallbackHandler<Void, Void, List<PresetMenu>> callback);

    void receive(String communityID, String mID, DataCallbackHandler<Void, Void, PresetMenu> callback);

    void hot(String communityID, String keyword, Integer amount, DataCallbackHandler<Void, Void, List<MTopic>> callback);

    void search(String communityID, String keyword, String refObjectID, DataCallbackHandler<Void, Void, List<MTopic>> callback);

    void updatePresetMenu(String communityID, PresetMenu presetMenu) throws AppException;

    void loadPresetMenuByID(String communityID, String mID, DataCallbackHandler<Void, Void, PresetMenu> callback);

    PresetMenu loadPresetMenuInDBByID(String communityID, String mID);

    void loadPresetMenuInServerByID(String communityID, String mID, DataCallbackHandler<Void, Void, PresetMenu> callback);

    void loadTopicConfig(String communityID, DataCallbackHandler<Void, Void, MPresetMenuConfig> callback);

    void getTopicPresetAll(String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> callback);

}
