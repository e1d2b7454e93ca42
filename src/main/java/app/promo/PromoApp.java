/*
 * Holds one promoted app's display data and placement. The constructor defaults to actionType 1
 * and location 3, and the is methods each test one bit of location.
 */
package app.promo;

/**
 * 应用推荐的信息
 */
public class PromoApp {
    /**
     * 应用推荐的操作类型
     * 1：打开应用市场
     */
    public int actionType;

    /**
     * 应用推荐的位置
     * 二进制标志
     * 0x01 图标
     * 0x02 横幅
     * 0x04 热门
     */
    public int location;

    /**
     * 资源类型
     */
    public int resType;

    /**
     * 应用类型
     * 0 应用
     * 1 壁纸
     * 2 娱乐
     */
    public int appType;

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * 标题名
     */
    public String title;

    /**
     * 应用描述
     */
    public String text;

    /**
     * 中文标题名
     */
    public String titleCn;

    /**
     * 中文应用描述
     */
    public String textCn;

    /**
     * 图标按钮路径
     */
    public String iconPath;
    /**
     * 横幅图片路径
     */
    public String bannerPath;
    /**
     * 配置的版本
     */
    public String version;

    /**
     * 配置日期
     */
    public String date;


    public PromoApp() {
        actionType = 1;
        // 3 sets the icon and banner bits, so a default app reports isIcon and isBanner as true
        // and isHot as false.
        location = 3;
        resType = 0;
        appType = 0;
        version = "1.0.0";
        date = "20150923";
    }

    public boolean isIcon() {
        // Example: location 5 has bits 0x01 and 0x04, so isIcon and isHot return true and isBanner
        // returns false.
        return (location & 0x01) != 0;
    }

    public boolean isBanner() {
        return (location & 0x02) != 0;
    }

    public boolean isHot() {
        return (location & 0x04) != 0;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with CRLF line endings; null fields print as the text null.
        StringBuilder sb = new StringBuilder();

        sb.append("\r\n===============\r\n");
        sb.append("pkName : " + packageName + "\r\n");
        sb.append("version : " + version + " date = " + date + "\r\n");
        sb.append("resType = " + resType + " appType = " + appType + " location = " + location + "\r\n");
        sb.append("iconPath : " + iconPath + "\r\n");
        sb.append("bannerPath : " + bannerPath + "\r\n");
        sb.append("title : " + title + "\r\n");
        sb.append("text : " + text + "\r\n");
        sb.append("titleCn : " + titleCn + "\r\n");
        sb.append("textCn : " + textCn + "\r\n");
        sb.append("===============\r\n");
        return sb.toString();
    }
}
