/*
 * Stand-in for androidx.activity's ActivityResult: a result code (b) and its data (a).
 */
package b;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 implements Parcelable {
    public final int b;
    public final Intent a;

    public b_2(int resultCode, Intent data) {
        this.b = resultCode;
        this.a = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(b);
        dest.writeParcelable(a, flags);
    }
}
