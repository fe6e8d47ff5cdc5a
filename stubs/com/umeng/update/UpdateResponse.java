// Stand-in for the Umeng update SDK's answer (not served by any registry reached here): the fields the app reads.
package com.umeng.update;

public class UpdateResponse {

	public String version;
	public String target_size;
}
