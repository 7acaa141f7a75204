#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt), puts their classes on the class path
# (target/classes), and runs Debian's aapt over the app's res/ and theirs: R.java for the app and
# its IM library, a small R per library package, and target/resources.ap_ for Robolectric.
# Usage: android-resources.sh <repo root> <target dir> <framework-res.apk>
set -euo pipefail
root=$1 target=$2 framework=$3
aars=$target/aars gen=$target/generated-sources/r
rm -rf "$target/classes" "$aars" "$gen"
mkdir -p "$target/classes" "$aars" "$gen"

res_args=() packages=() n=0
IFS=: read -r -a list < "$target/aars.txt" || true
for aar in "${list[@]}"; do
  [ -n "$aar" ] || continue
  n=$((n + 1))
  dir=$aars/$(printf %03d $n)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class'
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 reads neither aapt2's <id name=…/> nor format= on android: attributes in a styleable,
    # nor a forward "@id/…" reference, nor an attr declared twice in one styleable.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#"@id/#"@+id/#g' {} +
    python3 - "$dir/res" <<'PY'
import sys, os, re
for d, _, files in os.walk(sys.argv[1]):
    for f in files:
        p = os.path.join(d, f)
        if not f.endswith('.xml'): continue
        s = open(p, encoding='utf-8').read()
        if '<declare-styleable' not in s: continue
        def fix(m):
            seen = set()
            def attr(a):
                name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                if name in seen: return ''
                seen.add(name)
                return re.sub(r'\s*format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0)
            return re.sub(r'<attr\b[^>]*?/>', attr, m.group(0))
        t = re.sub(r'<declare-styleable.*?</declare-styleable>', fix, s, flags=re.S)
        if t != s: open(p, 'w', encoding='utf-8').write(t)
PY
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" -J "$gen" --extra-packages com.quamelio.imuilibrary \
  -F "$target/resources.ap_"

# Library bytecode reads R.<type>.<name> of its own package: each gets an R whose nested classes
# extend the app's, so the fields resolve through the superclass.
app_r=$gen/com/elrevan/livestream/R.java
sed -i 's/public static final class/public static class/' "$app_r"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  case $pkg in com.elrevan.livestream|com.quamelio.imuilibrary) continue;; esac
  out=$gen/${pkg//.//}
  mkdir -p "$out"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "    public static class $t extends com.elrevan.livestream.R.$t {}"; done
    echo "}"; } > "$out/R.java"
done
