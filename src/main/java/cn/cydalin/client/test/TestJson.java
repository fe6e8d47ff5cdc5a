package cn.cydalin.client.test;

import android.content.Context;

import cn.cydalin.client.utils.ResourceUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileReader;

public class TestJson {

    public static String getAssetsJson(Context context, String fileName) {
        return ResourceUtils.geFileFromAssets(context, fileName);
    }

    /**
     * Desktop-only entry point that prints the raw text and the parsed JSON of a file at a fixed
     * path. If reading fails, jsonStr stays null.
     */
    public static void main(String[] args) {
        String jsonStr = null;
        try {
            jsonStr = TestJson.readTxtFile("F:\\talk_json.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(jsonStr);
        JSONObject json = JSON.parseObject(jsonStr);
        System.out.println(json);
    }

    public static String readTxtFile(String fileName) throws Exception { // fileName是路径+文件名
        File file = new File(fileName);
        FileReader fileinfo = new FileReader(file);
        // The buffer is sized from the file's byte length, which no count of decoded chars exceeds,
        // and read until the file ends; only the chars read make the text.
        int buf_len=(int)file.length();

        char[] buffer = new char[buf_len];
        int len = 0, n;
        try {
            while (len < buf_len && (n = fileinfo.read(buffer, len, buf_len - len)) > 0) len += n;
        } finally {
            fileinfo.close();
        }
        return String.valueOf(buffer, 0, len);
    }

}
