// Stand-in for JPush's alias/tags callback interface (status 0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int status, String alias, Set<String> tags);
}
