package auth.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Rebuilds a GoogleSignInAccount from the SafeParcel format. Field ids, not their order, identify
 * each value, so these ids must match the ones the writer uses.
 */
public final class GoogleSignInAccountCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Returns the position where this object's payload ends. The loop reads only up to that
      // point.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      String id = null;
      String idToken = null;
      String email = null;
      String displayName = null;
      Uri photoUrl = null;
      String serverAuthCode = null;
      String obfuscatedIdentifier = null;
      ArrayList grantedScopes = null;
      String givenName = null;
      String familyName = null;
      // Any field missing from the parcel keeps these defaults: null for references, and 0 for
      // versionCode and expirationTime.
      long expirationTime = 0L;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               id = SafeParcelReader.createString(parcel, header);
               break;
            case 3:
               idToken = SafeParcelReader.createString(parcel, header);
               break;
            case 4:
               email = SafeParcelReader.createString(parcel, header);
               break;
            case 5:
               displayName = SafeParcelReader.createString(parcel, header);
               break;
            case 6:
               photoUrl = (Uri)SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
               break;
            case 7:
               serverAuthCode = SafeParcelReader.createString(parcel, header);
               break;
            case 8:
               expirationTime = SafeParcelReader.readLong(parcel, header);
               break;
            case 9:
               obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
               break;
            case 10:
               grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
               break;
            case 11:
               givenName = SafeParcelReader.createString(parcel, header);
               break;
            case 12:
               familyName = SafeParcelReader.createString(parcel, header);
               break;
            default:
               // Unknown ids are skipped using their encoded size, so extra fields from a newer
               // writer don't break reading.
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws unless reading stopped exactly at end, which rejects a malformed payload.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInAccount[size];
   }
}
