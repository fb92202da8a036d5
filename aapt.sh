#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths), then makes R.java for the app
# and for every AAR that has resources, and the resources .ap_ that Robolectric loads (named in
# com/android/tools/test_config.properties).
set -euo pipefail
out=target
res=(); pkgs=()
for kind in main test; do
    classes="$out/classes"; [ "$kind" = test ] && classes="$out/aar-test-classes"
    for file in "$out/aar-files/$kind"/*.aar; do
        aar="$out/aar/$(basename "$file" .aar)"
        rm -rf "$aar" && mkdir -p "$aar" "$classes" && unzip -qo "$file" -d "$aar"
        for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ "$kind" = main ] && [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
            res+=(-S "$aar/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# src/main/java holds androidx.appcompat's layout and string ids (pinned by res/values/public.xml).
r="$out/generated-sources/r/androidx/appcompat/R.java"
awk '/public static final class (layout|string) \{/ {skip=1} !skip {print} skip && /^    \}/ {skip=0}' \
    "$r" > "$r.tmp" && mv "$r.tmp" "$r"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.mirezo.simcontactsmanager
PROPS
