/*
 * Background worker that, when started with an intent carrying any extras, reads every file in the
 * two directories returned by FileHelper and posts each file's full text to the server's
 * saveExceptionMsg action. Files are read one at a time on the IntentService worker thread, but
 * each upload completes asynchronously. A file is deleted only in the success callback, so a
 * failed upload leaves it on disk for the next run.
 */
package com.pelronor.android.ui.qzt;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.pelronor.android.service.HttpService;
import com.pelronor.android.ui.comm.common.FileHelper;
import com.pelronor.xutils.http.RequestCallBack;
import com.pelronor.xutils.http.client.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadService extends IntentService{
    
    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the presence of extras is checked; their contents are never read, and an intent
        // without extras does nothing.
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            File file = FileHelper.getExceptionFile();
            if(file != null){
                File[] tems = file.listFiles();
                for(File f : tems){
                    readExcptionInfo(f);
                }
            }
            // Unlike the first directory, this one is also checked for existence before it is
            // listed.
            file = FileHelper.getSysExpFile(this.getApplicationContext());
            if(file != null && file.exists()){
                File files[] = file.listFiles();
                for(File f : files){
                    readExcptionInfo(f);
                }
            }
        }
    }
    
    /**
     * Reads the whole file into memory in 1 KB chunks and uploads it only once end of stream is
     * reached; a read error skips the upload, so the file stays in place.
     */
    private void readExcptionInfo(final File file){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            byte[] buf = new byte[1024];
            try {
                while(true){
                    int len = fis.read(buf);
                    if(len == -1){
                        byte[] data = bos.toByteArray();
                        // Decoded with the platform default charset.
                        String exp = new String(data);
                        uploadExcptioniInfo(exp, file);
                        break;
                    }
                    bos.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    if(fis != null)
                        fis.close();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * The text is sent as the query-string parameter exemsg, and the file is captured so the
     * callback can delete it after a successful post.
     */
    private void uploadExcptioniInfo(String info , final File file){
        RequestParams parms =  new RequestParams();
        parms.addQueryStringParameter("exemsg", info);
        HttpService.getInstance(this.getApplicationContext()).doPost("saveExceptionMsg", parms, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                
            }

            @Override
            public void onLoading(long total, long current) {
                
            }

            @Override
            public void onSuccess(String result) {
                // the report was stored on the server, so the local file is no longer needed
                file.delete();
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                
                
            }
        });
        
    }

}
