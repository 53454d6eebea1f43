// Stand-in for Tencent IM's TIMManager: the messaging service, run inside this process. A client
// logs in under an identifier; a group message goes to the logged-in clients of the group's other
// members, a one-to-one message to the logged-in clients of the peer. Answers and messages arrive
// on the main thread. getInstance() is the app's client; newInstance() gives another one, as a
// second device of the same service.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    /** The service's state: the clients logged in, and each group's members by group id. */
    private static final List<TIMManager> online = new CopyOnWriteArrayList<TIMManager>();
    private static final Map<String, Set<String>> groups =
            Collections.synchronizedMap(new HashMap<String, Set<String>>());

    private String identifier;
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();

    public static TIMManager getInstance() {
        return instance;
    }

    public static TIMManager newInstance() {
        return new TIMManager();
    }

    /** Succeeds for a non-empty identifier and signature; appId is not checked. */
    public void login(int appId, TIMUser user, String userSig, TIMCallBack cb) {
        if (TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
            answer(cb, 6011, "identifier and signature are required");
            return;
        }
        online.remove(this);
        identifier = user.getIdentifier();
        online.add(this);
        answer(cb, 0, null);
    }

    public void logout(TIMCallBack cb) {
        online.remove(this);
        identifier = null;
        answer(cb, 0, null);
    }

    public String getLoginUser() {
        return identifier;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, type, peer);
    }

    /** Creates the group with this client's user as its only member (a group of that id is replaced). */
    public void createGroup(String groupId, TIMCallBack cb) {
        if (identifier == null) {
            answer(cb, 6014, "not logged in");
            return;
        }
        Set<String> members = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        members.add(identifier);
        groups.put(groupId, members);
        answer(cb, 0, null);
    }

    public void applyJoinGroup(String groupId, TIMCallBack cb) {
        Set<String> members = groups.get(groupId);
        if (identifier == null || members == null) {
            answer(cb, 10010, "no group " + groupId + " or not logged in");
            return;
        }
        members.add(identifier);
        answer(cb, 0, null);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        Set<String> members = groups.get(groupId);
        if (members == null || !members.remove(identifier)) {
            answer(cb, 10007, "not a member of " + groupId);
            return;
        }
        answer(cb, 0, null);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        if (groups.remove(groupId) == null) {
            answer(cb, 10010, "no group " + groupId);
            return;
        }
        answer(cb, 0, null);
    }

    /** Fails before a login. */
    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (identifier == null) {
            answer(cb, null, 6014, "not logged in");
        } else {
            answer(cb, new TIMUserProfile(identifier), 0, null);
        }
    }

    void send(TIMConversation conversation, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        boolean toGroup = conversation.getType() == TIMConversationType.Group;
        Collection<String> to = toGroup ? groups.get(conversation.getPeer())
                : Collections.singleton(conversation.getPeer());
        if (identifier == null || to == null || (toGroup && !to.contains(identifier))) {
            answer(cb, null, 10007, "not logged in or not a member of the group");
            return;
        }
        String peerSeen = toGroup ? conversation.getPeer() : identifier;
        for (final TIMManager client : online) {
            if (client != this && to.contains(client.identifier)) {
                final TIMMessage received = new TIMMessage(msg,
                        identifier, client.getConversation(conversation.getType(), peerSeen));
                post(new Runnable() {
                    public void run() {
                        for (TIMMessageListener listener : client.listeners) {
                            listener.onNewMessages(Collections.singletonList(received));
                        }
                    }
                });
            }
        }
        answer(cb, msg, 0, null);
    }

    /** Answers on the main thread: code 0 is a success. */
    private static void answer(final TIMCallBack cb, final int code, final String desc) {
        post(new Runnable() {
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    private static <T> void answer(final TIMValueCallBack<T> cb, final T value, final int code, final String desc) {
        post(new Runnable() {
            public void run() {
                if (code == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
