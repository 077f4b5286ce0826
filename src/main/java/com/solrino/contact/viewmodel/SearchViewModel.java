/*
 * Drives a contact search screen and its keyword history. searchUser saves the keyword to the
 * local history table on its own thread while the repository query runs on a new thread. Its reply
 * reaches searchResults on the main thread, after entries of user type "4" are replaced by their
 * parent org user lists. loadSearchHistory reads the whole history table off the main thread and
 * posts only the keyword strings to keywordHistory. clearSearchHistory deletes every row and then
 * reloads, so observers get an empty list.
 */
package com.solrino.contact.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.solrino.contact.bean.ContactUser;
import com.solrino.contact.bean.request.QueryUserResult;
import com.solrino.contact.repository.ContactRepository;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_db.dao.SearchHistoryDao;
import com.valrivel.lib_db.entity.SearchHistoryEntity;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends BaseViewModel {
    /**
     * Replaced as a whole by each successful query and never appended to. Failed queries leave the
     * previous list in place.
     */
    MutableLiveData<List<ContactUser>> searchResults;
    /**
     * Keywords in the order queryAll returns them. An empty table posts an empty list.
     */
    MutableLiveData<List<String>> keywordHistory;

    public SearchViewModel(Application application) {
        super(application);
        // Both LiveData objects are created here, so the getters hand every observer the same
        // instances for the ViewModel's life.
        if (searchResults == null){
            searchResults = new MutableLiveData<>();
        }

        if (keywordHistory == null){
            keywordHistory = new MutableLiveData<>();
        }
    }

    public MutableLiveData<List<ContactUser>> getSearchResults() {
        return searchResults;
    }

    public MutableLiveData<List<String>> getKeywordHistory() {
        return keywordHistory;
    }

    /**
     * 搜索用户
     */
    public void searchUser(String keyword){
        // The history write runs on its own thread, so it and the network query proceed in
        // parallel with no ordering between them.
        saveSearchHistory(keyword);
        Observable<QueryUserResult> results = ContactRepository.getInstance().queryUser(keyword);
        // The query is subscribed on a new thread and observed on the main thread, which setValue
        // requires.
        results.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryUserResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QueryUserResult value){
                        handleSearchResult(value);
                    }

                    public void handleSearchResult(QueryUserResult value){
                        // Only the code string "200" counts as success. Any other code is just
                        // logged and searchResults is not touched.
                        if (value.getCode().equals("200")){
                            Logger.log("doSearchUser::success::"+value.getData().size());
                            List<ContactUser> data = value.getData();
                            //解开下级单位集合，添加到待显示的列表
                            List<ContactUser> showUsers = expandOrgUsers(data);
                            searchResults.setValue(showUsers);
                        }else {
                            Logger.log("doSearchUser::error::"+value.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and shown as a toast only. The displayed results stay
                        // as they were.
                        Logger.log("doSearchUser::onError::"+e.toString());
                        ToastUtils.show("搜索出错："+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 扩大下级单位用户
     */
    private List<ContactUser> expandOrgUsers(List<ContactUser> list) {
        // Builds a new list in input order, copying most entries and splicing in the contents of
        // parentOrgUserList for type "4". For example, [A(1), B(4 with [C, D]), E] gives [A, C, D,
        // E]. Only one level is expanded, so C and D are added as they are.
        List<ContactUser> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContactUser contactUser = list.get(i);
            if (!contactUser.getUserType().equals("4")){
                tempList.add(contactUser);
            }else {
                tempList.addAll(contactUser.getParentOrgUserList());
            }
        }

        return tempList;
    }

    /**
     * 保存搜索记录
     */
    public void saveSearchHistory(String keyword){
        new Thread(){
            @Override
            public void run() {
                super.run();
                SearchHistoryDao searchHistoryDao = AppDatabaseManager.getInstance().getSearchHistoryDao();
                SearchHistoryEntity entity = new SearchHistoryEntity();
                entity.setKeyword(keyword);
                // The timestamp is set to now on both branches, so an update records when the
                // keyword was last searched.
                entity.setTime(System.currentTimeMillis());

                // An existing keyword is updated rather than inserted, which keeps one row per
                // keyword. Only the insert branch reloads keywordHistory, so after an update the
                // shown list stays as last loaded.
                if (searchHistoryDao.queryByKeyword(keyword).size() == 0){
                    searchHistoryDao.insert(entity);
                    // Safe to call from this worker thread because loadSearchHistory posts its
                    // result through the main-thread scheduler.
                    loadSearchHistory();//重加载新数据以刷新数据
                }else{
                    searchHistoryDao.update(entity);
                }

            }
        }.start();
    }

    /**
     * 加载搜索记录
     */
    public void loadSearchHistory(){
        // The emitter gets a single onNext carrying the full table. The cast in onNext relies on
        // that value being a List<SearchHistoryEntity>.
        Observable.create(emitter -> fetchSearchHistory(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        handleKeywordHistory((List<SearchHistoryEntity>) value);
                    }

                    public void handleKeywordHistory(List<SearchHistoryEntity> value){
                        List<String> resultList = new ArrayList<>();
                        if (value.size() > 0){
                            for (int i = 0; i < value.size(); i++) {
                                SearchHistoryEntity entity = value.get(i);
                                resultList.add(entity.getKeyword());
                            }
                        }

                        keywordHistory.setValue(resultList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on the newThread scheduler inside the subscription, so the database read never touches
     * the main thread.
     */
    private static void fetchSearchHistory(ObservableEmitter emitter) throws Exception {
        SearchHistoryDao searchHistoryDao = AppDatabaseManager.getInstance().getSearchHistoryDao();
        List<SearchHistoryEntity> list = searchHistoryDao.queryAll();
        emitter.onNext(list);
    }

    /**
     * 清除所有搜索记录
     */
    public void clearSearchHistory(){
        // deleteAll runs on a new thread. The value emitted afterwards is only a signal, and
        // reloading then posts the now-empty history.
        Observable.create(emitter -> clearHistoryInternal(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        onClearComplete((Integer) value);
                    }

                    public void onClearComplete(Integer value){
                        loadSearchHistory();//清除完成重新加载
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 清除
     */
    private static void clearHistoryInternal(ObservableEmitter emitter) throws Exception{
        SearchHistoryDao searchHistoryDao = AppDatabaseManager.getInstance().getSearchHistoryDao();
        searchHistoryDao.deleteAll();
        // 0 carries no meaning. onClearComplete ignores it and just triggers the reload.
        emitter.onNext(0);
    }
}
