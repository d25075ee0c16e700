// Stand-in for GSYVideoPlayer's GSYBaseActivityDetail$a: the AspectJ-woven click listener of the library's detail screen;
// b() is its advised click body. The detail screen itself is not part of this build, so there is nothing to run.
package com.shuyu.gsyvideoplayer;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class GSYBaseActivityDetail$a {
    public static void b(GSYBaseActivityDetail$a listener, View view, JoinPoint joinPoint) {
    }
}
