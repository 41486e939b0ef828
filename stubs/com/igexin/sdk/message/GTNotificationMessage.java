// Stand-in for the push SDK's com.igexin.sdk.message.GTNotificationMessage: a notification event (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
