// Stand-in for Honor push's HonorPushDataMsg: a pushed data message (none arrive without the Honor service).
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
