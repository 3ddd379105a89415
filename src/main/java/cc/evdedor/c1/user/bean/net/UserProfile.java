/*
 * A user's profile and login token, stored by Room as one row of user_profile, keyed by id.
 */
package cc.evdedor.c1.user.bean.net;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "user_profile")
public class UserProfile {
    @PrimaryKey
    public int id;
    public String phone;
    public String nickname;
    public int sex;
    public String token;
}
