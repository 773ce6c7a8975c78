package auth.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * Orders scopes lexicographically by their URI string, so sorted scope lists always come out in
 * the same order.
 */
public final class ScopeComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Scope firstScope = (Scope)first;
      Scope secondScope = (Scope)second;
      return firstScope.getScopeUri().compareTo(secondScope.getScopeUri());
   }
}
