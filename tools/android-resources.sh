#!/usr/bin/env bash
# Android resource step of the app module, run by maven-antrun-plugin in generate-sources.
# Input : target/aar-files/main/**.aar  every runtime AAR (maven-dependency-plugin copy-dependencies)
#         target/aar-files/test/**.aar  every AAR of any scope (only those not in main are used)
#         src/main/AndroidManifest.xml, src/main/res, src/main/assets
# Output: target/AndroidManifest.xml   merged manifest (manifest-merger: app + all AAR manifests)
#         target/merged-assets/        app assets + AAR assets
#         target/resources.ap_         resources compiled by aapt v1 (what Robolectric loads)
#         target/generated-sources/r/  R.java for the app package and every AAR package that has resources
#         target/test-classes/         classes of test-only AARs (androidx.test:monitor, ...)
# Environment (set by the pom): BUILD_DIR APP_PACKAGE FRAMEWORK_RES MERGER_CP MIN_SDK TARGET_SDK TOOLS SRC_MAIN
set -euo pipefail

B=${BUILD_DIR:?}; PKG=${APP_PACKAGE:?}; FW=${FRAMEWORK_RES:?}; MERGER_CP=${MERGER_CP:?}; TOOLS=${TOOLS:?}
SRC=${SRC_MAIN:-src/main}
GEN=$B/generated-sources/r
AAR=$B/aar
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework resources $FW missing: apt-get install android-framework-res" >&2; exit 1; }
# FRAMEWORK_RES may also be a Robolectric android-all jar (API <= 34: aapt v1 cannot read the API 35 table):
# aapt only needs its AndroidManifest.xml and resources.arsc, repacked as an apk.
if [[ "$FW" == *.jar ]]; then
  fwapk="$B/framework/$(basename "$FW" .jar).apk"
  if [ ! -s "$fwapk" ]; then
    rm -rf "$B/framework/x"; mkdir -p "$B/framework/x"
    unzip -q -o "$FW" AndroidManifest.xml resources.arsc -d "$B/framework/x"
    jar --create --no-manifest --no-compress --file "$fwapk" -C "$B/framework/x" AndroidManifest.xml -C "$B/framework/x" resources.arsc
  fi
  FW=$fwapk
fi

# 1. Unzip manifest, res/ and assets/ of every runtime AAR to target/aar/<repository path>/
rm -rf "$AAR"; mkdir -p "$AAR"
while read -r rel; do
  dest="$AAR/${rel%.aar}"; mkdir -p "$dest"
  unzip -q -o "$B/aar-files/main/$rel" 'AndroidManifest.xml' 'res/*' 'assets/*' -d "$dest" 2>/dev/null || true
done < <(cd "$B/aar-files/main" && find . -name '*.aar' | sed 's|^\./||' | sort)
aar_dirs() { find "$AAR" -name AndroidManifest.xml -printf '%h\n' | sort; }

# 2. Test-only AARs (Robolectric brings androidx.test:monitor etc.): classes onto the test class path
bash "$TOOLS/aar-classes.sh" "$B/aar-files/test" "$B/test-classes" "$B/aar-files/main"

# 3. AAR resources are written for aapt2; aapt v1 needs three rewrites:
#    values: <id name="x"/>                       -> <item type="id" name="x"/>
#    values: <attr name="android:foo" format=".."/> -> <attr name="android:foo"/>   (v1: "already defined")
#    other XML (layouts, menus, ...): "@id/x" -> "@+id/x"   (v1 resolves ids in file order: forward refs fail)
find "$AAR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{<attr\b([^>]*)>}{ my $t = $1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; "<attr$t>" }ge;
'
find "$AAR" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

# 4. Manifest merge (app manifest + every library manifest, ${applicationId} filled in)
libs=$(aar_dirs | sed 's|$|/AndroidManifest.xml|' | paste -sd:)
rm -f "$B/AndroidManifest.xml"
java -cp "$MERGER_CP" com.android.manifmerger.Merger \
  --main "$SRC/AndroidManifest.xml" --libs "$libs" \
  --property PACKAGE="$PKG" --property MIN_SDK_VERSION="$MIN_SDK" --property TARGET_SDK_VERSION="$TARGET_SDK" \
  --log WARNING --out "$B/AndroidManifest.xml"
[ -s "$B/AndroidManifest.xml" ] || { echo "manifest merge failed" >&2; exit 1; }

# 5. Assets: the app's first, AARs never overwrite
rm -rf "$B/merged-assets"; mkdir -p "$B/merged-assets"
[ -d "$SRC/assets" ] && cp -r "$SRC/assets"/. "$B/merged-assets"/
for d in $(aar_dirs); do [ -d "$d/assets" ] && cp -rn "$d/assets"/. "$B/merged-assets"/; done

# 6. aapt v1: app res first (first -S wins), then every AAR res dir; R.java for the app package
#    and for every AAR package that has resources (library classes.jar files contain no R classes)
res_args=(); pkgs=()
for d in $(aar_dirs); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$PKG" | sort -u | paste -sd:)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/AndroidManifest.xml" -S "$SRC/res" "${res_args[@]}" -A "$B/merged-assets" \
  -I "$FW" -F "$B/resources.ap_" -J "$GEN" --extra-packages "$extra"
echo "android-resources: resources.ap_ from app res + ${#pkgs[@]} AAR res dirs; R classes for $PKG and $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
