// Stand-in for the QQ SDK's error type: the stand-in SDK never reports an error, so it is empty.
package com.tencent.tauth;

public class UiError {
}
