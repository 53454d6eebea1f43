/*
 * Incoming IM messages reach one listener that initTIMListener registers with TIMManager; it drops
 * group messages from other groups, sends custom elements to handleCommand and text elements to
 * handleTextMsg, and both call back into the view. Outgoing messages go through send, which passes
 * a sent room text back into handleTextMsg, so the sender's screen shows it the same way as
 * everyone else's. Server calls run in ServerCall tasks, and their done step reaches the view on
 * the main thread. Camera, microphone and room video go through the AVContext held by
 * QavsdkControl, while recording and push go through TIMAvManager with the room id from
 * CurLiveInfo. initTIMListener must come before any group send, because mGroupId is null until
 * then, and onDestory removes the listener again.
 */
package com.zalnovel.dongdonglive.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.zalnovel.dongdonglive.avcontroller.QavsdkControl;
import com.zalnovel.dongdonglive.model.CurLiveInfo;
import com.zalnovel.dongdonglive.model.GiftListInfo;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.model.SongEntity;
import com.zalnovel.dongdonglive.model.SongListInfo;
import com.zalnovel.dongdonglive.model.UserDetailLiveInfo;
import com.zalnovel.dongdonglive.presenter.viewinface.LiveView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The live room's work for LiveView: the room's messages, the room's server calls, and the camera,
 * microphone, recording and push of the AV SDK.
 * <p>
 * Room messages are JSON texts in the room's IM group, told apart by "code": 1 chat, 2 barrage,
 * 3 / 4 song session opened / closed, 5 song bid, 6 gift, 7 the host's relay of a heartbeat answer,
 * 8 a member coming in. The sender's own screen handles what it sends as well, except a gift, which
 * it has already played. Commands (sendGroupMessage / sendC2CMessage) are custom messages: 1 a
 * member entered, 3 a like sent to the host.
 * <p>
 * Serializable, because the gift and song panels get it in their arguments; the screen it works for
 * is not serialized with it.
 */
public class LiveHelper extends Presenter implements Serializable {
    private static final String TAG = LiveHelper.class.getSimpleName();
    /**
     * Used both to encode command payloads and to decode incoming custom elements, so the two ends
     * always agree on the bytes.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The CMD_ values are matched against Command.userAction and the CODE_ values against a text's
     * "code" key. They share numbers (1 and 3), but they never meet, because custom and text
     * elements go to different handlers.
     */
    private static final int CMD_MEMBER_ENTER = 1;
    private static final int CMD_PRAISE = 3;
    private static final int CODE_CHAT = 1;
    private static final int CODE_BARRAGE = 2;
    private static final int CODE_SONG_START = 3;
    private static final int CODE_SONG_STOP = 4;
    private static final int CODE_SONG_BID = 5;
    private static final int CODE_GIFT = 6;
    private static final int CODE_HEART = 7;
    private static final int CODE_IN_OUT = 8;

    /**
     * These two are transient, so they are not written when the helper is serialized for the gift
     * and song panels.
     */
    private transient Context mContext;
    private transient LiveView mLiveView;
    /**
     * Set by initTIMListener. It is both the filter for incoming group messages and the target of
     * every group send.
     */
    private String mGroupId;
    /**
     * Starts true and changes only through the preview callback set in
     * setCameraPreviewChangeCallback.
     */
    private boolean mIsFrontCamera = true;
    /**
     * Once set it is never cleared, so a helper leads to readyToQuit at most once.
     */
    private boolean mQuitting;

    public LiveHelper(Context context, LiveView liveView) {
        mContext = context;
        mLiveView = liveView;
    }

    /** A command as a custom message carries: what the sender does, and his name. */
    private static class Command {
        /**
         * Gson writes and reads these field names as the JSON keys, so renaming one changes what
         * other clients receive.
         */
        int userAction;
        String actionParam;
        String nickName;
    }

    /** Runs a server call off the main thread and hands its answer to done() on the main thread. */
    private abstract static class ServerCall<T> extends AsyncTask<Void, Void, T> {
        /**
         * Runs on the AsyncTask worker thread, so it must not touch the view or the Context.
         */
        abstract T call();

        /**
         * Does nothing by default. exitLiveInfo, finishLiveInfo and sendStopSongMsg rely on this,
         * because they ignore the answer.
         */
        void done(T result) {
        }

        @Override
        protected T doInBackground(Void... voids) {
            return call();
        }

        @Override
        protected void onPostExecute(T result) {
            done(result);
        }
    }

    /**
     * Kept as a field so that onDestory can remove the very instance that initTIMListener added.
     */
    private final transient TIMMessageListener mMsgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                // Only group messages are filtered, so C2C messages such as a like sent to the
                // host always pass. A group message whose peer is "B" while mGroupId is "A" is
                // skipped.
                boolean group = msg.getConversation().getType() == TIMConversationType.Group;
                if (group && !msg.getConversation().getPeer().equals(mGroupId)) {
                    continue;
                }
                // One message can carry several elements, and each is handled in order, so one
                // message can cause several view updates.
                for (int i = 0; i < msg.getElementCount(); i++) {
                    TIMElem elem = msg.getElement(i);
                    if (elem instanceof TIMCustomElem) {
                        // The sender's IM id is passed along because memberJoin needs it next to
                        // the nickname carried in the payload.
                        handleCommand(msg.getSender(), new String(((TIMCustomElem) elem).getData(), UTF8));
                    } else if (elem instanceof TIMTextElem) {
                        // Incoming text is never marked as own, so a gift that arrives here is
                        // always animated.
                        handleTextMsg(((TIMTextElem) elem).getText(), false);
                    }
                }
            }
            // Returning false leaves these messages to any other listeners registered with
            // TIMManager.
            return false;
        }
    };

    /** Listens to the room's IM group from now on, and to messages sent to this user alone. */
    public void initTIMListener(String groupId) {
        // The group is set before the listener is added, so the first delivered message is already
        // checked against the right group.
        mGroupId = groupId;
        TIMManager.getInstance().addMessageListener(mMsgListener);
    }

    public void sendTextMsg(String json) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(json);
        // The JSON is passed as roomMsg so that, once it is sent, this screen handles it as well.
        send(TIMConversationType.Group, mGroupId, elem, json);
    }

    public void sendGroupMessage(int cmd, String param) {
        // A null roomMsg means a command is never handled locally after sending, only by the
        // receivers.
        send(TIMConversationType.Group, mGroupId, command(cmd, param), null);
    }

    public void sendC2CMessage(int cmd, String param, String peer) {
        send(TIMConversationType.C2C, peer, command(cmd, param), null);
    }

    private TIMCustomElem command(int cmd, String param) {
        Command command = new Command();
        command.userAction = cmd;
        command.actionParam = param;
        // The nickname is read from MySelfInfo at send time, so a later rename shows in later
        // commands.
        command.nickName = MySelfInfo.getInstance().getNickName();
        TIMCustomElem elem = new TIMCustomElem();
        // With cmd 3 and param "x" the bytes are
        // {"userAction":3,"actionParam":"x","nickName":...}. By default Gson leaves null fields
        // out, so a null param sends no actionParam key.
        elem.setData(new Gson().toJson(command).getBytes(UTF8));
        return elem;
    }

    /** Once sent, a room message other than a gift is handled here too. */
    private void send(TIMConversationType type, String peer, TIMElem elem, final String roomMsg) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(type, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the caller is not told, and a room text is not shown on this screen
                // either.
                Log.w(TAG, "message not sent: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // A room text shows here only after the IM service accepts it, so an unsent chat
                // never appears locally.
                if (roomMsg != null) {
                    handleTextMsg(roomMsg, true);
                }
            }
        });
    }

    private void handleCommand(String sender, String data) {
        // A payload without userAction leaves it at 0, which falls to the default case and is
        // ignored.
        Command command = new Gson().fromJson(data, Command.class);
        switch (command.userAction) {
            case CMD_MEMBER_ENTER:
                mLiveView.memberJoin(sender, command.nickName);
                break;
            case CMD_PRAISE:
                mLiveView.refreshThumbUp();
                break;
            default:
                break;
        }
    }

    /** own: sent from here. */
    private void handleTextMsg(String json, boolean own) {
        try {
            // level is optional and reads as 0 when absent.
            JSONObject msg = new JSONObject(json);
            int level = msg.optInt("level");
            // getInt throws when "code" is missing or not a number. For {"context":"hi"} that ends
            // in the catch below and is only logged.
            switch (msg.getInt("code")) {
                case CODE_BARRAGE:
                    mLiveView.refreshBarrageMsg(json);
                    // a barrage is a chat text as well
                case CODE_CHAT:
                    // Missing "sendName" or "context" keys give empty strings rather than an
                    // error.
                    mLiveView.refreshTextMsg(level, msg.optString("sendName"), msg.optString("context"));
                    break;
                case CODE_SONG_START:
                    // Both keys are required. If either is missing, the song start is dropped and
                    // logged.
                    mLiveView.onStartSongMsg(msg.getInt("reqSongId"), msg.getInt("playTiming"));
                    break;
                case CODE_SONG_STOP:
                    mLiveView.onStopSongMsg();
                    break;
                case CODE_SONG_BID:
                    // Only songPrice is required; the text fields fall back to "".
                    mLiveView.refreshSongPrice(msg.optString("sendName"), msg.optString("avatarUrl"),
                            msg.optString("songName"), msg.getInt("songPrice"));
                    break;
                case CODE_GIFT:
                    // The sender's own gift is skipped because it has already been played when it
                    // was sent.
                    if (!own) {
                        mLiveView.refreshGiftAnimMsg(json);
                    }
                    break;
                case CODE_HEART:
                    // A relayed heartbeat is ignored when idStatus is 2 and handed to the view for
                    // any other value. The "content" key is required.
                    if (MySelfInfo.getInstance().getIdStatus() != 2) {
                        mLiveView.handleHeartBeat(msg.getString("content"));
                    }
                    break;
                case CODE_IN_OUT:
                    // An entry line reads the name from "nickName", not from "sendName" as chat
                    // does.
                    mLiveView.refreshTextMsg(level, msg.optString("nickName"), "进入直播间");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Non-JSON text and any missing required key both end here, and the message is
            // dropped.
            Log.w(TAG, "not a room message: " + json);
        }
    }

    public void getGiftList() {
        new ServerCall<ArrayList<GiftListInfo>>() {
            ArrayList<GiftListInfo> call() {
                // Runs in the background. A null result means a refusal or a failed request.
                return OKhttpHelper.getInstance().getGiftList();
            }

            void done(ArrayList<GiftListInfo> gifts) {
                // A null list leaves whatever the view already shows.
                if (gifts != null) {
                    mLiveView.showGiftList(gifts);
                }
            }
        }.execute();
    }

    public void getSongList(final int hostId) {
        new ServerCall<ArrayList<SongListInfo>>() {
            ArrayList<SongListInfo> call() {
                return OKhttpHelper.getInstance().getSongList(hostId);
            }

            void done(ArrayList<SongListInfo> songs) {
                if (songs != null) {
                    mLiveView.showSonglist(songs);
                }
            }
        }.execute();
    }

    /** The host's card; the view gets null when the server can't be reached. */
    public void showDetailInLive() {
        new ServerCall<UserDetailLiveInfo>() {
            UserDetailLiveInfo call() {
                return OKhttpHelper.getInstance().showInLive(CurLiveInfo.getHostID());
            }

            void done(UserDetailLiveInfo detail) {
                // Unlike the list calls, null is passed on, so the view must handle it.
                mLiveView.showUserDetailInLive(detail);
            }
        }.execute();
    }

    public void addAttention(final String userId) {
        new ServerCall<Boolean>() {
            Boolean call() {
                return OKhttpHelper.getInstance().addAttention(userId);
            }

            void done(Boolean followed) {
                // addAttention returns true only when the server answers with code "0".
                Toast.makeText(mContext, followed ? "关注成功" : "关注失败", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /** A viewer's leaving, told to the server. */
    public void exitLiveInfo(final int liveId) {
        new ServerCall<Boolean>() {
            Boolean call() {
                // The result is ignored, so a failed exit is not reported.
                return OKhttpHelper.getInstance().exitLive(liveId);
            }
        }.execute();
    }

    /** The host's end of the live, told to the server. */
    public void finishLiveInfo(final int liveId) {
        new ServerCall<Boolean>() {
            Boolean call() {
                return OKhttpHelper.getInstance().finishLive(liveId);
            }
        }.execute();
    }

    /** Opens song requests on the server; the view gets the request's id. */
    public void sendStartSongToTask(final int liveId, final int playTiming) {
        new ServerCall<String>() {
            String call() {
                return OKhttpHelper.getInstance().startReqSong(liveId, playTiming);
            }

            void done(String reqSongId) {
                // A refusal or a network failure gives null, and the view is not told, so the
                // session never starts on this screen.
                if (reqSongId != null) {
                    mLiveView.onStartSongFromTask(reqSongId);
                }
            }
        }.execute();
    }

    /** Closes song requests on the server. */
    public void sendStopSongMsg(final int reqSongId, final int liveId) {
        new ServerCall<Boolean>() {
            Boolean call() {
                return OKhttpHelper.getInstance().closeReqSong(reqSongId, liveId);
            }
        }.execute();
    }

    /** Charges a song bid; once charged, the bid goes to the room and the panel closes. */
    public void sendSongConsume(final SongEntity songEntity, final int liveId, final int reqSongId,
                                final String songId, final String hostId, final int price) {
        new ServerCall<String>() {
            String call() {
                // Gives "no" for a short balance, the new balance on success, or null otherwise.
                return OKhttpHelper.getInstance().wealthConsumeBySong(liveId, reqSongId, songId, hostId, price);
            }

            void done(String balance) {
                if (balance == null) {
                    Toast.makeText(mContext, "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
                } else if ("no".equals(balance)) {
                    Toast.makeText(mContext, "余额不足！", Toast.LENGTH_SHORT).show();
                } else {
                    // The new balance is stored before the bid goes out, so the stored balance
                    // already reflects the charge.
                    MySelfInfo.getInstance().setAcerVal(balance);
                    // Sent as group text, so once the IM service accepts it this screen also
                    // handles it through handleTextMsg.
                    sendTextMsg(new Gson().toJson(songEntity));
                    // The panel closes only after a successful charge. After either failure toast
                    // it stays open.
                    mLiveView.hideShowingView();
                }
            }
        }.execute();
    }

    public void showReportDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage("确定举报该主播吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, "已举报", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * The context is read afresh on each call. Only setCameraPreviewChangeCallback checks it for
     * null; the other AV methods need it to exist already.
     */
    private static AVContext av() {
        return QavsdkControl.getInstance().getAVContext();
    }

    /** Keeps track of which camera the preview shows. */
    public void setCameraPreviewChangeCallback() {
        if (av() != null) {
            av().getVideoCtrl().setCameraPreviewChangeCallback(new AVVideoCtrl.CameraPreviewChangeCallback() {
                @Override
                public void onCameraPreviewChangeCallback(int cameraId) {
                    // The front camera's id gives true, and any other id gives false.
                    mIsFrontCamera = cameraId == AVVideoCtrl.FRONT_CAMERA;
                }
            });
        }
    }

    public void openCameraAndMic() {
        // The camera is enabled first, then the microphone through openMic.
        av().getVideoCtrl().enableCamera(true);
        openMic();
    }

    public void switchCamera() {
        av().getVideoCtrl().switchCamera();
    }

    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    public void toggleFlashLight() {
        av().getVideoCtrl().toggleFlash();
    }

    public boolean isMicOpen() {
        return av().getAudioCtrl().isMicOn();
    }

    public void muteMic() {
        av().getAudioCtrl().enableMic(false);
    }

    public void openMic() {
        av().getAudioCtrl().enableMic(true);
    }

    /** A member taking or giving up a video place opens or closes his camera and microphone. */
    public void changeAuthandRole(boolean video, long auth, String role) {
        // true opens both the camera and the microphone, and false closes both.
        av().getVideoCtrl().enableCamera(video);
        av().getAudioCtrl().enableMic(video);
    }

    /** Shows the members' videos once the room has them. */
    public void requestViewList(ArrayList<String> ids) {
        // Outside a room this returns without asking, and no video views change.
        AVRoomMulti room = av().getRoom();
        if (room == null) {
            return;
        }
        room.requestViewList(ids.toArray(new String[0]), new AVRoomMulti.RequestViewListCompleteCallback() {
            @Override
            public void onComplete(String[] identifiers, int result) {
                // A result of 0 counts as success. Only then is each returned identifier shown,
                // and always with false as the first argument.
                if (result == 0) {
                    for (String id : identifiers) {
                        mLiveView.showVideoView(false, id);
                    }
                }
            }
        });
    }

    public void startRecord(TIMAvManager.RecordParam param) {
        // The record is asked for the room id in CurLiveInfo, so that must already be set for the
        // current live.
        TIMAvManager.getInstance().requestRecordStart(CurLiveInfo.getLiveRoomId(), param,
                new TIMValueCallBack<TIMAvManager.RecordParam>() {
                    @Override
                    public void onError(int code, String desc) {
                        mLiveView.startRecordCallback(false);
                    }

                    @Override
                    public void onSuccess(TIMAvManager.RecordParam value) {
                        mLiveView.startRecordCallback(true);
                    }
                });
    }

    public void stopRecord() {
        TIMAvManager.getInstance().requestRecordStop(CurLiveInfo.getLiveRoomId(), new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the view gets a null file list.
                mLiveView.stopRecordCallback(false, null);
            }

            @Override
            public void onSuccess(List<String> files) {
                mLiveView.stopRecordCallback(true, files);
            }
        });
    }

    public void pushAction(TIMAvManager.StreamParam param) {
        TIMAvManager.getInstance().requestStreamStart(CurLiveInfo.getLiveRoomId(), param,
                new TIMValueCallBack<TIMAvManager.StreamRes>() {
                    @Override
                    public void onError(int code, String desc) {
                        // The SDK's error text is shown to the user as it is.
                        Toast.makeText(mContext, "推流失败: " + desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(TIMAvManager.StreamRes res) {
                        mLiveView.pushStreamSucc(res);
                    }
                });
    }

    public void stopPushAction() {
        TIMAvManager.getInstance().requestStreamStop(CurLiveInfo.getLiveRoomId(),
                new TIMValueCallBack<TIMAvManager.StreamParam>() {
                    @Override
                    public void onError(int code, String desc) {
                        // A failed stop is only logged, and the view is not told.
                        Log.w(TAG, "push not stopped: " + desc);
                    }

                    @Override
                    public void onSuccess(TIMAvManager.StreamParam value) {
                        mLiveView.stopStreamSucc();
                    }
                });
    }

    /**
     * Leaving the room, on purpose (exit icon, back) or not (the host left, the live ended): either
     * way the screen then quits the room, once.
     */
    public void perpareQuitRoom(boolean bPurpose) {
        // Only the first call reaches the view. If, for example, the host leaves and the user
        // presses back, the screen still quits once.
        if (!mQuitting) {
            mQuitting = true;
            mLiveView.readyToQuit();
        }
    }

    @Override
    public void onDestory() {
        // This removes the listener added in initTIMListener. Otherwise TIMManager would keep
        // delivering messages to this helper and its view.
        TIMManager.getInstance().removeMessageListener(mMsgListener);
    }
}
