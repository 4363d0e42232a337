package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpClient {       
  public synchronized byte[] post(String domain, String url,boolean isHttps,byte[] data) {
    byte[] result = null;
    HttpConnection connect = null;
    DataInputStream dataInputStream = null;
    ByteArrayOutputStream bos = null;
    OutputStream outputStream = null;
    try{
      StringBuffer sb = new StringBuffer();
      sb.append("http://");
      sb.append(domain);
      sb.append("/");
      sb.append(url);
      
      String ULR = sb.toString();
      GameCanvas.log("  link url   : "+ULR+"\n");
      // Mode 3 is Connector.READ_WRITE, which is needed because the body is written and the reply
      // read on the same connection; true asks for timeout exceptions.
      connect = (HttpConnection) Connector.open(ULR,3,true);      
      if (connect != null) {
        GameCanvas.log("  sucess  connect    ");
        //设置header
        connect.setRequestProperty("Content-Type", "text/xml"); //content-type属性
        connect.setRequestMethod("POST");//请求方法
        // A null body is announced as length 0.
        connect.setRequestProperty("Content-Length",Integer.toString(data != null ? data.length : 0));
        connect.setRequestProperty("Connection","Close");
        
        outputStream = connect.openOutputStream();
        outputStream.write(data); 
      
        dataInputStream = connect.openDataInputStream();
        bos = new ByteArrayOutputStream();
        // getLength returns -1 when the server sends no length, which selects the growing-buffer
        // branch below.
        int contentLength = (int)connect.getLength();		  
          GameCanvas.log(" get  infomaiton  length  is:    "+contentLength);
       // The buffer starts at 56 bytes and doubles whenever it fills: 56, 112, 224 and so on. Only
       // the first num bytes are copied into bos at the end.
       if (contentLength <= 0){//长度不可确定，逐字节读取
            int size = 14 *4; 
            int num = 0;
            byte[] buffer = new byte[size];
            while (true) {
                int next = dataInputStream.read();
                if (next == -1) {
                    break;
                }
                buffer[num++] = (byte) next;
                if (num == size) {
                    size += size;
                   
                    byte[] tmp = new byte[size];
                    System.arraycopy(buffer,0,tmp,0,num);
                    buffer = tmp;
                }
            }          
            bos.write(buffer, 0, num);
        }else {//长度可确定
            byte[] buffer = new byte[contentLength];          
            // readFully blocks until exactly contentLength bytes arrive; a shorter reply throws,
            // and the catch leaves result null.
            dataInputStream.readFully(buffer);
            bos.write(buffer);
        }        
        result =bos.toByteArray();//得到服务器返回的数据
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    finally{
      // Each close has its own try, so a failure closing one resource still lets the others close.
      try {
        if(outputStream != null){
          outputStream.close();
          outputStream = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if(dataInputStream != null){
          dataInputStream.close();
          dataInputStream = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        if(bos != null){
          bos.close();
          bos = null;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        if(connect != null){
          connect.close();
          connect = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Null when an exception was caught or the connection could not be opened.
    return result;
  }
}
