// Stand-in for the Facebook SDK's ShareContent (Facebook is not served): what a ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
