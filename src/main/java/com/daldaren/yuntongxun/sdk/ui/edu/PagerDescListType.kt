/*
 * A Gson `TypeToken` that keeps the generic type `ArrayList<PagerDesc?>` at runtime, so a JSON
 * array can be parsed into that list.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class PagerDescListType : TypeToken<ArrayList<PagerDesc?>>()
