package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

//动画GIF的各帧：把每一帧连同文件头拆成单帧GIF，由Image.createImage解码
public final class ImageSet {

    private Vector frames = new Vector();

    public void load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        byte[] gif = out.toByteArray();

        //文件头6字节、逻辑屏幕描述7字节及全局颜色表
        int head = 13;
        if ((gif[10] & 0x80) != 0) {
            head += 3 << ((gif[10] & 7) + 1);
        }
        int control = -1; //本帧的图形控制扩展
        int pos = head;
        while (pos < gif.length && gif[pos] != 0x3B) {
            int start = pos;
            if (gif[pos] == 0x21) {
                if ((gif[pos + 1] & 0xFF) == 0xF9) {
                    control = start;
                }
                pos = skipBlocks(gif, pos + 2);
            } else {
                //图像描述10字节、局部颜色表、LZW码长及数据块
                pos += 10;
                if ((gif[start + 9] & 0x80) != 0) {
                    pos += 3 << ((gif[start + 9] & 7) + 1);
                }
                pos = skipBlocks(gif, pos + 1);
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(gif, 0, head);
                if (control >= 0) {
                    frame.write(gif, control, 8);
                }
                frame.write(gif, start, pos - start);
                frame.write(0x3B);
                byte[] data = frame.toByteArray();
                frames.addElement(Image.createImage(data, 0, data.length));
                control = -1;
            }
        }
    }

    private static int skipBlocks(byte[] gif, int pos) {
        while (gif[pos] != 0) {
            pos += (gif[pos] & 0xFF) + 1;
        }
        return pos + 1;
    }

    public int getFrameCount() {
        return frames.size();
    }

    //取第n帧，超出范围时取最近的一帧，没有帧时为空白图片
    public Image getFrame(int n) {
        if (frames.size() == 0) {
            return Image.createImage(1, 1);
        }
        if (n < 0) {
            n = 0;
        } else if (n >= frames.size()) {
            n = frames.size() - 1;
        }
        return (Image) frames.elementAt(n);
    }
}
