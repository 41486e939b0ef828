/*
 * Wraps the encrypted contact-book requests: fetch the list, add one, update one, delete one or
 * many, and add many in batches of up to ten. Each request reads the current KSBean, AES-encrypts
 * a JSON payload with its ks, formats the result with ksId into an HttpApi URL and posts it. A
 * successful add, update or delete calls getContactInfoList, so the GetListener gets the refreshed
 * full list through success, and failures reach it as a message through error. When no KSBean is
 * available, nothing is posted and the listener is not called.
 */
package com.garvaro.mc.util;

import android.app.Activity;

import com.garvaro.mc.GApp;
import com.garvaro.mc.bean.ContactBean;
import com.garvaro.mc.bean.ContactHttpInfo;
import com.garvaro.mc.bean.ContactResponseBean;
import com.garvaro.mc.bean.ContactUpdateBean;
import com.garvaro.mc.bean.KSBean;
import com.garvaro.mc.bean.UserInfo;
import com.garvaro.mc.bean.response.EncryptCodeResponse;
import com.garvaro.mc.encrypt.AES;
import com.garvaro.mc.net.HttpApi;
import com.garvaro.mc.net.HttpResponseListener;
import com.garvaro.mc.net.NetRequest;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoListHelper {
    Activity activity;
    /**
     * Receives every result of this helper, including the list reloaded after a write.
     */
    GetListener listener;

    public ContactInfoListHelper(Activity activity, GetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * These three counters belong to one insertInfoList run and are shared by all of its batch
     * callbacks.
     */
    private int reponseSuccessNum;
    private int reponseErrorNum;
    private int requestNum;


    /**
     * Posts the user's phone number, encrypted, and turns the decrypted reply into ContactBeans
     * for listener.success.
     */
    public void getContactInfoList() {
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        UserInfo userInfo = GApp.getInstance().getUserInfo();
        JSONObject json = new JSONObject();
        // A JSONException is only printed, so the request still goes out without the phone field.
        try {
            json.put("phone", userInfo.phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ksBean != null) {
            String data = json.toString();
            // The same ks later decrypts response.data, so request and reply both depend on this
            // one KSBean.
            String endata = AES.encrypt(ksBean.ks, data);

            String url = String.format(HttpApi.GET_ADDRESS_BOOK_LIST, ksBean.ksId, endata);
            NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(activity, false) {
                @Override
                public void success(EncryptCodeResponse response) {
                    if (response != null && response.Success(response)) {
                        String data = AES.decrypt(ksBean.ks, response.data);
                        Gson gson = new Gson();
                        ContactResponseBean contactResponseBean = gson.fromJson(data, ContactResponseBean.class);
                        List<ContactResponseBean.ListBean> listBeans = contactResponseBean.getList();
                        List<ContactBean> contactInfos = new ArrayList<>();
                        // Each server ListBean becomes one ContactBean, keeping the server's
                        // order.
                        for (ContactResponseBean.ListBean bean : listBeans) {
                            contactInfos.add(new ContactBean(bean));
                        }
                        listener.success(contactInfos);
                    } else {
                        // A null reply or one that fails Success is reported with the same message
                        // as a network error.
                        listener.error("通讯录获取失败");
                    }
                }

                @Override
                public void error(Response response) {
                    listener.error("通讯录获取失败");
                }
            });
        }
    }

    /**
     * Adds one contact; on success the whole list is fetched again and delivered through
     * listener.success.
     */
    public void insertInfo(ContactBean contactBean) {
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        Gson gson = new Gson();
        // The payload is built before the KSBean check but is only sent if a KSBean exists.
        String data = gson.toJson(new ContactHttpInfo(contactBean));

        if (ksBean != null) {
            String endata = AES.encrypt(ksBean.ks, data);

            String url = String.format(HttpApi.ADD_ADDRESSBOOK, ksBean.ksId, endata);
            NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(activity, false) {
                @Override
                public void success(EncryptCodeResponse response) {
                    if (response != null && response.Success(response)) {
                        // Reloading the list keeps the listener's copy in step with the server.
                        getContactInfoList();
                    } else {
                        listener.error("保存失败");
                    }
                }

                @Override
                public void error(Response response) {
                    listener.error("保存失败");
                }
            });
        }
    }

    /**
     * Same flow as insertInfo, but sends a ContactUpdateBean to UPDATE_ADDRESSBOOK.
     */
    public void updateInfo(ContactBean contactBean) {
        final KSBean ksBean = GApp.getInstance().getKSinfo();
        Gson gson = new Gson();
        String data = gson.toJson(new ContactUpdateBean(contactBean));

        if (ksBean != null) {
            String endata = AES.encrypt(ksBean.ks, data);

            String url = String.format(HttpApi.UPDATE_ADDRESSBOOK, ksBean.ksId, endata);
            NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(activity, false) {
                @Override
                public void success(EncryptCodeResponse response) {
                    if (response != null && response.Success(response)) {
                        getContactInfoList();
                    } else {
                        listener.error("更新失败");
                    }
                }

                @Override
                public void error(Response response) {
                    listener.error("更新失败");
                }
            });
        }
    }

    /**
     * Wraps one contact in a list so single and multiple deletes share one request path.
     */
    public void deleteInfo(ContactBean contactBean) {
        List<ContactBean> infos = new ArrayList<>();
        infos.add(contactBean);
        deleteInfo(infos);
    }

    /**
     * Deletes the given contacts by id in a single request, then reloads the list.
     */
    public void deleteInfo(List<ContactBean> infos) {
        Iterator<ContactBean> iterator = infos.iterator();
        // The JSON is assembled by hand, with each id quoted and followed by a comma.
        String data = "{\"ids\": [";
        while (iterator.hasNext()) {
            ContactBean info = iterator.next();
            data += "\"" + info.id + "\",";
        }
        // Cutting the last character drops the trailing comma, e.g. ids 3 and 7 give {"ids":
        // ["3","7"]}.
        data = data.substring(0, data.length() - 1) + "]}";

        final KSBean ksBean = GApp.getInstance().getKSinfo();

        if (ksBean != null) {
            String endata = AES.encrypt(ksBean.ks, data);

            String url = String.format(HttpApi.DELETE_ADDRESSBOOK, ksBean.ksId, endata);
            NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(activity, false) {
                @Override
                public void success(EncryptCodeResponse response) {
                    if (response != null && response.Success(response)) {
                        getContactInfoList();
                    } else {
                        listener.error("删除失败");
                    }
                }

                @Override
                public void error(Response response) {
                    listener.error("删除失败");
                }
            });
        }
    }

    /**
     * 分批上传联系人，每批最多10人
     */
    public void insertInfoList(List<ContactBean> contactBeans) {
        // A null or empty list sends nothing and calls no listener method.
        if (contactBeans == null || contactBeans.size() < 1) {
            return;
        }
        List<ContactHttpInfo> contactHttpInfos = new ArrayList<>();
        for (ContactBean bean : contactBeans) {
            contactHttpInfos.add(new ContactHttpInfo(bean));
        }
        Iterator<ContactHttpInfo> iterator = contactHttpInfos.iterator();

        List<ContactHttpInfo> infos = new ArrayList<>();

        // Zeroed for each run so the completion check in the callbacks counts only this run's
        // replies.
        requestNum = reponseSuccessNum = reponseErrorNum = 0;
        int i = 0;
        while (iterator.hasNext()) {
            i++;
            infos.add(iterator.next());
            // A batch is sent when it holds 10 items or the last item is reached, e.g. 23 contacts
            // give batches of 10, 10 and 3, so requestNum ends at 3.
            if (i == contactHttpInfos.size() || infos.size() == 10) {
                final KSBean ksBean = GApp.getInstance().getKSinfo();
                Gson gson = new Gson();
                String data = gson.toJson(infos);
                requestNum++;
                if (ksBean != null) {
                    String endata = AES.encrypt(ksBean.ks, data);

                    String url = String.format(HttpApi.BATCH_ADD_ADDRESSBOOK, ksBean.ksId, endata);
                    NetRequest.postNormal2(url, new HttpResponseListener<EncryptCodeResponse>(activity, false) {
                        @Override
                        public void success(EncryptCodeResponse response) {
                            if (response != null && response.Success(response)) {
                                // Each reply, good or bad, adds one to the success plus error sum
                                // checked below.
                                reponseSuccessNum++;
                            } else {
                                reponseErrorNum++;
                            }
                            // Once the sum reaches requestNum, any successful batch triggers one
                            // reload, e.g. 2 of 3 succeeding still reloads; only when all batches
                            // fail is 保存失败 reported.
                            if (reponseSuccessNum + reponseErrorNum == requestNum && reponseSuccessNum > 0) {
                                getContactInfoList();
                            } else if (reponseSuccessNum + reponseErrorNum == requestNum) {
                                listener.error("保存失败");
                            }
                        }

                        @Override
                        public void error(Response response) {
                            // A transport failure counts as a failed batch and goes through the
                            // same completion check.
                            reponseErrorNum++;
                            if (reponseSuccessNum + reponseErrorNum == requestNum && reponseSuccessNum > 0) {
                                getContactInfoList();
                            } else if (reponseSuccessNum + reponseErrorNum == requestNum) {
                                listener.error("保存失败");
                            }

                        }
                    });
                }
                // The batch was already serialized into data, so the list is emptied to collect
                // the next batch.
                infos.clear();
            }
        }
    }

    /**
     * Callback for all operations: success carries the full contact list, error a message to show.
     */
    public interface GetListener {
        void success(List<ContactBean> infos);

        void error(String msg);
    }
}
