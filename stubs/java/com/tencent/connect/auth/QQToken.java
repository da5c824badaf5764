// Stand-in for the QQ SDK's token: the stand-in never signs anyone in, so it holds nothing.
package com.tencent.connect.auth;

public class QQToken {
}
