package auth.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Rebuilds GoogleSignInOptions from the SafeParcel format. Ids 1 to 10 must match the writer's
 * field ids, because fields may arrive in any order.
 */
public final class GoogleSignInOptionsCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      // A boolean field missing from the parcel reads as false. Missing lists, the account and
      // strings stay null, and versionCode stays 0.
      boolean idTokenRequested = false;
      boolean serverAuthCodeRequested = false;
      boolean forceCodeForRefreshToken = false;
      ArrayList scopes = null;
      Account account = null;
      String serverClientId = null;
      String hostedDomain = null;
      ArrayList extensions = null;
      String logSessionId = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
            case 1:
               versionCode = SafeParcelReader.readInt(parcel, header);
               break;
            case 2:
               scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
               break;
            case 3:
               account = (Account)SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
               break;
            case 4:
               idTokenRequested = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 5:
               serverAuthCodeRequested = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 6:
               forceCodeForRefreshToken = SafeParcelReader.readBoolean(parcel, header);
               break;
            case 7:
               serverClientId = SafeParcelReader.createString(parcel, header);
               break;
            case 8:
               hostedDomain = SafeParcelReader.createString(parcel, header);
               break;
            case 9:
               // extensions stays null rather than empty when id 9 is absent, so the constructor
               // must accept null.
               extensions = SafeParcelReader.createTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
               break;
            case 10:
               logSessionId = SafeParcelReader.createString(parcel, header);
               break;
            default:
               // Unknown ids are skipped by their encoded length, so newer writers can add fields
               // without breaking this reader.
               SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws unless the position is exactly at end, which rejects a truncated or overlong
      // payload.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInOptions[size];
   }
}
