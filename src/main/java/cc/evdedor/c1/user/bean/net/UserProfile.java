package cc.evdedor.c1.user.bean.net;

public class UserProfile {
    public int id;
    public String phone;
    public String nickname;
    public int sex;
    public String token;
}
