#!/usr/bin/env bash
# Prepara las bibliotecas AAR copiadas por Maven en target/aars: sus clases van a target/classes
# y sus recursos, junto con los de la app, pasan por aapt, que genera las clases R y el apk de
# recursos que lee Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"

res_material=() res_appcompat=() res_otros=() paquetes=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    [ -d "$d/res" ] || continue
    # aapt v1 no acepta <id name=.../>, format= en atributos android: ni @id/ sin declarar
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's|<id name="([^"]*)"[^>]*/>|<item type="id" name="\1"/>|g' \
        -e 's|(<attr name="android:[^"]*")[^>]*format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    case "$d" in
        */material-*) res_material=(-S "$d/res") ;;
        */appcompat-1*) res_appcompat=(-S "$d/res") ;;
        *) res_otros+=(-S "$d/res") ;;
    esac
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res \
    "${res_material[@]}" "${res_appcompat[@]}" "${res_otros[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
    -F "$t/clyfsainfoapp.apk"
