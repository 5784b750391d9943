/*
 * Stand-in for the outside native lexicon library "DBSystem" (libDBSystem.so), written from its
 * callers in this tree (com.cyralin.imejni.LexiconOperation and the input controllers).
 *
 * Data (all plain UTF-8 text, '#' lines are comments):
 *   dict dir: wubi.txt "word<TAB>code", pinyin.txt "word<TAB>syl'syl", assoc.txt
 *             "word<TAB>follower follower ...", trad.txt "simplified<TAB>traditional",
 *             english.txt one English word a line (the English mode's words);
 *             table lines are ordered most frequent first.
 *   user dir: custom.txt (words added by AddCustomWord), usermake.txt (words the engine made from
 *             selections, cloud words, synced words), phonebook.txt (imported contacts);
 *             each "word<TAB>code", rewritten on every change.
 *   cell dir: cell dictionaries, every *.gcel file, "word<TAB>code" lines.
 * A code with a ' or longer than four letters is pinyin (syllables joined by '), otherwise a
 * Wubi code. Strings cross JNI as UTF-16.
 */
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <iconv.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { SRC_TABLE, SRC_CUSTOM, SRC_MAKE, SRC_PHONE, SRC_CELL };
static const char *USER_FILE[] = { NULL, "custom.txt", "usermake.txt", "phonebook.txt" };

typedef struct { char *w, *code; int rank; char kind, src, dead; short cell; } Entry;
typedef struct { char *s, *w; int nsyl, pin, composed; } Cand;
typedef struct { Entry *e; int group, rank, idx; } Hit;

static Entry *E; static int nE, capE;
static char dictDir[512], userDir[512], cellDir[512];
static char *cellNames[64]; static int nCell;
static int mode = 3, charset = 1, gbk = 1, automake = 1, multi = 0, fc = 0, steps = 1,
           errfix = 0, maxCand = 200;
static char fuzzy[16][2][8]; static int nFuzzy;
static char syl[600][8]; static int nSyl;
static int *tradS, *tradT, nTrad;
static char **assocKey, **assocVal; static int nAssoc;
static char **eng; static int nEng;
static iconv_t gbcd = (iconv_t)-1;

/* the last query */
static Cand *cands; static int nCands;
typedef struct { char seg[64][8], part[64]; int n, bad; } Split;
static Split S;  /* the syllables of the last split */
static char lastIn[256], candSplit[512];
static int hasPy;
static char selPy[32][256]; static int nSel;
static int customPage;

/* ---------- UTF-8 / UTF-16 ---------- */
static int u8next(const char **p) {
    const unsigned char *s = (const unsigned char *)*p;
    int c = *s++, n = c < 0xC0 ? 0 : c < 0xE0 ? 1 : c < 0xF0 ? 2 : 3;
    if (n) c &= 0x3F >> n;
    while (n-- && (*s & 0xC0) == 0x80) c = (c << 6) | (*s++ & 0x3F);
    *p = (const char *)s;
    return c;
}

static int u8put(char *o, int c) {
    if (c < 0x80) { o[0] = c; return 1; }
    if (c < 0x800) { o[0] = 0xC0 | c >> 6; o[1] = 0x80 | (c & 0x3F); return 2; }
    if (c < 0x10000) { o[0] = 0xE0 | c >> 12; o[1] = 0x80 | (c >> 6 & 0x3F); o[2] = 0x80 | (c & 0x3F); return 3; }
    o[0] = 0xF0 | c >> 18; o[1] = 0x80 | (c >> 12 & 0x3F); o[2] = 0x80 | (c >> 6 & 0x3F); o[3] = 0x80 | (c & 0x3F);
    return 4;
}

static int u8len(const char *s) { int n = 0; while (*s) { u8next(&s); n++; } return n; }

static char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    char *o = malloc(n * 3 + 1), *p = o;
    for (int i = 0; i < n; i++) {
        int cp = c[i];
        if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000)
            cp = 0x10000 + ((cp - 0xD800) << 10) + (c[++i] - 0xDC00);
        p += u8put(p, cp);
    }
    *p = 0;
    (*env)->ReleaseStringChars(env, s, c);
    return o;
}

static jstring mkstr(JNIEnv *env, const char *s) {
    if (!s) return NULL;
    jchar *b = malloc((strlen(s) + 1) * sizeof(jchar));
    int k = 0;
    while (*s) {
        int c = u8next(&s);
        if (c >= 0x10000) { c -= 0x10000; b[k++] = 0xD800 + (c >> 10); b[k++] = 0xDC00 + (c & 0x3FF); }
        else b[k++] = c;
    }
    jstring r = (*env)->NewString(env, b, k);
    free(b);
    return r;
}

static jobjectArray mkarr(JNIEnv *env, char **v, int n) {
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) {
        jstring s = mkstr(env, v[i]);
        (*env)->SetObjectArrayElement(env, a, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return a;
}

/* ---------- simplified / traditional, GB2312 ---------- */
static char *convert(const char *s, int toTrad) {
    char *o = malloc(strlen(s) * 2 + 1), *p = o;
    while (*s) {
        int c = u8next(&s);
        for (int i = 0; i < nTrad; i++)
            if ((toTrad ? tradS[i] : tradT[i]) == c) { c = toTrad ? tradT[i] : tradS[i]; break; }
        p += u8put(p, c);
    }
    *p = 0;
    return o;
}

/* the word a candidate stands for: simplified, without a "(code)" hint */
static char *baseWord(const char *s) {
    char *b = convert(s, 0), *h = strchr(b, '(');
    if (h && h != b) *h = 0;
    return b;
}

static int inGb2312(const char *s) {
    if (gbcd == (iconv_t)-1) return 1;
    char buf[1024], *in = (char *)s, *out = buf;
    size_t il = strlen(s), ol = sizeof buf;
    iconv(gbcd, NULL, NULL, NULL, NULL);
    return iconv(gbcd, &in, &il, &out, &ol) != (size_t)-1;
}

/* ---------- pinyin syllables and split ---------- */
static int sylcmp(const void *a, const void *b) { return strcmp(a, b); }

static int sylFind(const char *s, int len, int prefix) {
    char k[8];
    if (len <= 0 || len > 6) return 0;
    memcpy(k, s, len); k[len] = 0;
    int lo = 0, hi = nSyl;
    while (lo < hi) { int m = (lo + hi) / 2; if (strcmp(syl[m], k) < 0) lo = m + 1; else hi = m; }
    if (lo >= nSyl) return 0;
    return prefix ? strncmp(syl[lo], k, len) == 0 : strcmp(syl[lo], k) == 0;
}

static void addSyllables(const char *code) {
    while (*code) {
        const char *q = strchr(code, '\'');
        int l = q ? (int)(q - code) : (int)strlen(code);
        if (l > 0 && l < 8 && nSyl < 600) {
            char k[8]; memcpy(k, code, l); k[l] = 0;
            int found = 0;
            for (int i = 0; i < nSyl && !found; i++) found = !strcmp(syl[i], k);
            if (!found) strcpy(syl[nSyl++], k);
        }
        code += l + (q ? 1 : 0);
    }
}

/* splits letters into syllables (full 10, or 11 starting with a vowel after a letter; prefix of
 * one 25; anything else 100 per letter);
 * a ' forces a boundary */
static void splitDp(const char *s) {
    int n = strlen(s), cost[65], from[65], type[65], bounds[64], k = 0;
    cost[0] = 0;
    for (int i = 1; i <= n; i++) {
        cost[i] = 1 << 29;
        if (s[i - 1] == '\'') { cost[i] = cost[i - 1]; from[i] = i - 1; type[i] = -1; continue; }
        for (int j = i - 1; j >= 0 && j >= i - 6 && s[j] != '\''; j--) {
            int c = sylFind(s + j, i - j, 0) ? 10 : sylFind(s + j, i - j, 1) ? 25 : i - j == 1 ? 100 : -1;
            if (c == 10 && j > 0 && s[j - 1] != '\'' && strchr("aoe", s[j])) c = 11;  /* fan'gan, not fang'an */
            if (c > 0 && cost[j] + c < cost[i]) { cost[i] = cost[j] + c; from[i] = j; type[i] = c; }
        }
    }
    for (int i = n; i > 0 && k < 64; i = from[i]) if (type[i] != -1) bounds[k++] = i;
    S.n = 0; S.bad = 0;
    for (int t = k - 1; t >= 0; t--) {
        int end = bounds[t], start = from[end];
        memcpy(S.seg[S.n], s + start, end - start); S.seg[S.n][end - start] = 0;
        S.part[S.n] = type[end] != 10;
        S.bad |= (type[end] == 100) | (t > 0 && type[end] == 25) << 1;
        S.n++;
    }
}

/* S.bad: 1 a letter that starts no syllable, 2 an unfinished syllable before the last one;
 * with error correction on, common typos are mended and the split tried again */
static void split(const char *in) {
    static const char *fix[][2] = { {"ign", "ing"}, {"img", "ing"}, {"ogn", "ong"}, {"agn", "ang"},
                                    {"egn", "eng"}, {"uei", "ui'"}, {"iou", "iu'"}, {"uen", "un'"} };
    char s[64]; int n = 0;
    for (; *in && n < 63; in++) s[n++] = tolower((unsigned char)*in);
    s[n] = 0;
    splitDp(s);
    if (!errfix || !S.bad) return;
    for (int i = 0; i < 8; i++) { char *p; while ((p = strstr(s, fix[i][0]))) memcpy(p, fix[i][1], 3); }
    if (s[n - 1] == '\'') s[n - 1] = 0;
    splitDp(s);
}

static void joinSegs(char *o, int from, int to) {
    o[0] = 0;
    for (int i = from; i < to; i++) { if (i > from) strcat(o, "'"); strcat(o, S.seg[i]); }
}

/* fuzzy pinyin: the longer form of a pair (or the second of two of a length) becomes the other */
static void fuzzyNorm(const char *in, char *o) {
    strcpy(o, in);
    for (int i = 0; i < nFuzzy; i++) {
        const char *a = fuzzy[i][0], *b = fuzzy[i][1];
        if (strlen(a) > strlen(b)) { const char *t = a; a = b; b = t; }
        size_t lb = strlen(b), lo = strlen(o);
        if (!strchr("aeiouv", a[0])) {
            if (!strncmp(o, b, lb)) { char t[16]; snprintf(t, sizeof t, "%s%s", a, o + lb); strcpy(o, t); }
        } else if (lo >= lb && !strcmp(o + lo - lb, b)) strcpy(o + lo - lb, a);
    }
}

static int sylMatch(int i, const char *s, int l) {
    char a[16], b[16], t[8];
    if (l <= 0 || l > 6) return 0;
    memcpy(t, s, l); t[l] = 0;
    fuzzyNorm(S.seg[i], a); fuzzyNorm(t, b);
    return S.part[i] ? !strncmp(b, a, strlen(a)) || !strncmp(t, S.seg[i], strlen(S.seg[i])) : !strcmp(a, b);
}

/* how many syllables of a pinyin code match the segments from pos on (0: no match) */
static int matchAt(const char *code, int pos) {
    int k = 0;
    while (*code) {
        const char *q = strchr(code, '\'');
        int l = q ? (int)(q - code) : (int)strlen(code);
        if (pos + k >= S.n || !sylMatch(pos + k, code, l)) return 0;
        k++;
        code += l + (q ? 1 : 0);
    }
    return k;
}

/* ---------- entries and files ---------- */
static void addEntry(const char *w, const char *code, int rank, char kind, int src, int cell) {
    if (nE == capE) { capE = capE ? capE * 2 : 16384; E = realloc(E, capE * sizeof(Entry)); }
    Entry *e = &E[nE++];
    e->w = strdup(w); e->code = strdup(code); e->rank = rank; e->kind = kind;
    e->src = src; e->dead = 0; e->cell = cell;
}

static Entry *findEntry(const char *w, const char *code, int src) {
    for (int i = 0; i < nE; i++)
        if (!E[i].dead && E[i].src == src && !strcmp(E[i].w, w) && (!code || !strcmp(E[i].code, code)))
            return &E[i];
    return NULL;
}

/* adds a user, phone or cell word; the code's shape tells Wubi from pinyin */
static int addWord(const char *w, const char *code, int src, int rank, int cell) {
    char c[256]; int n = 0;
    for (; *code && n < 200; code++) if (!isspace((unsigned char)*code)) c[n++] = tolower((unsigned char)*code);
    c[n] = 0;
    if (!*w || !n) return 0;
    char kind = strchr(c, '\'') || n > 4 ? 'P' : 'W';
    if (kind == 'P' && !strchr(c, '\'')) { Split keep = S; split(c); if (!S.bad) joinSegs(c, 0, S.n); S = keep; }
    if (findEntry(w, c, src)) return 0;
    addEntry(w, c, rank, kind, src, cell);
    return 1;
}

static char *readLine(char *b, int n, FILE *f) {
    if (!fgets(b, n, f)) return NULL;
    b[strcspn(b, "\r\n")] = 0;
    return b;
}

static void loadFile(const char *path, char kind, int src, int cell) {
    FILE *f = fopen(path, "r");
    char b[1024]; int line = 0;
    if (!f) return;
    while (readLine(b, sizeof b, f)) {
        char *t = strchr(b, '\t');
        if (b[0] == '#' || !t) continue;
        *t++ = 0;
        t[strcspn(t, "\t")] = 0;
        line++;
        if (src == SRC_TABLE) {
            addEntry(b, t, line, kind, src, cell);
            if (kind == 'P') addSyllables(t);
        } else addWord(b, t, src, src <= SRC_MAKE ? -1 : 1000000 + line, cell);
    }
    fclose(f);
}

static void saveUser(int src) {
    char path[600];
    snprintf(path, sizeof path, "%s%s", userDir, USER_FILE[src]);
    FILE *f = fopen(path, "w");
    if (!f) return;
    fprintf(f, "# %s of the DBSystem stand-in: \"word<TAB>code\" a line\n", USER_FILE[src]);
    for (int i = 0; i < nE; i++)
        if (!E[i].dead && E[i].src == src) fprintf(f, "%s\t%s\n", E[i].w, E[i].code);
    fclose(f);
}

static void loadCell(const char *file) {
    char path[600]; int id;
    snprintf(path, sizeof path, "%s%s", strchr(file, '/') ? "" : cellDir, file);
    for (id = 0; id < nCell && strcmp(cellNames[id], path); id++) ;
    if (id == nCell) { if (nCell == 64) return; cellNames[nCell++] = strdup(path); }
    for (int i = 0; i < nE; i++) if (E[i].src == SRC_CELL && E[i].cell == id) E[i].dead = 1;
    loadFile(path, 0, SRC_CELL, id);
}

/* ---------- queries ---------- */
#define FREE_ALL(v, n) for (int _i = 0; _i < (n); _i++) free((v)[_i])
static Hit *hits; static int nHits, capHits;

static void addHit(Entry *e, int group) {
    if (nHits == capHits) { capHits = capHits ? capHits * 2 : 1024; hits = realloc(hits, capHits * sizeof(Hit)); }
    hits[nHits].e = e; hits[nHits].group = group; hits[nHits].rank = e->rank; hits[nHits].idx = nHits;
    nHits++;
}

static int hitcmp(const void *a, const void *b) {
    const Hit *x = a, *y = b;
    if (x->group != y->group) return x->group - y->group;
    if (x->rank != y->rank) return x->rank < y->rank ? -1 : 1;
    return x->idx - y->idx;
}

static void clearCands(void) {
    for (int i = 0; i < nCands; i++) { free(cands[i].s); free(cands[i].w); }
    nCands = 0;
    if (!cands) cands = malloc(1000 * sizeof(Cand));
}

static const char *wbCode(const char *w);

/* adds a candidate unless the word is there already, too many, or outside GB2312 with GBK off */
static void addCand(const char *w, int nsyl, int pin, int composed) {
    if (nCands >= maxCand || (!gbk && !inGb2312(w))) return;
    for (int i = 0; i < nCands; i++) if (!strcmp(cands[i].w, w)) return;
    char *d = charset == 2 ? convert(w, 1) : strdup(w);
    const char *code;
    if (pin && mode == 3 && fc && (code = wbCode(w))) {
        char *h = malloc(strlen(d) + strlen(code) + 3);
        sprintf(h, "%s(%s)", d, code);
        free(d); d = h;
    }
    Cand *c = &cands[nCands++];
    c->s = d; c->w = strdup(w); c->nsyl = nsyl; c->pin = pin; c->composed = composed;
}

static void flushHits(void) {
    qsort(hits, nHits, sizeof(Hit), hitcmp);
    for (int i = 0; i < nHits; i++)
        addCand(hits[i].e->w, hits[i].group >= 100 ? S.n - (hits[i].group - 100) : 0, hits[i].group >= 100, 0);
    nHits = 0;
}

/* Wubi: codes a-y, exact matches first, then (step tips on) longer codes with this prefix */
static int wubiHits(const char *in) {
    size_t l = strlen(in);
    if (l == 0 || l > 4 || strspn(in, "abcdefghijklmnopqrstuvwxy") != l) return 0;
    for (int i = 0; i < nE; i++) {
        Entry *e = &E[i];
        if (e->dead || e->kind != 'W' || strncmp(e->code, in, l)) continue;
        if (e->code[l] == 0) addHit(e, 0);
        else if (steps) addHit(e, 1);
    }
    int n = nHits;
    flushHits();
    return n;
}

/* best word covering the segments from pos on, for a composed sentence */
static Entry *bestAt(int pos, int *k) {
    Entry *best = NULL; *k = 0;
    for (int i = 0; i < nE; i++) {
        Entry *e = &E[i]; int m;
        if (e->dead || e->kind != 'P' || !(m = matchAt(e->code, pos))) continue;
        if (m > *k || (m == *k && e->rank < best->rank)) { best = e; *k = m; }
    }
    return best;
}

/* pinyin: words covering all syllables first, then fewer, down to single characters */
static int pinyinHits(const char *in) {
    split(in);
    joinSegs(candSplit, 0, S.n);
    if (!S.n || strspn(in, "abcdefghijklmnopqrstuvwxyz'") != strlen(in)) return 0;
    int full = 0, before = nCands;
    for (int i = 0; i < nE; i++) {
        Entry *e = &E[i]; int k;
        if (e->dead || e->kind != 'P' || !(k = matchAt(e->code, 0))) continue;
        addHit(e, 100 + S.n - k);
        if (k == S.n) full++;
    }
    if (!full && S.n > 1 && !S.bad) {
        char sentence[512] = ""; int pos = 0, k, parts = 0;
        Entry *e;
        while (pos < S.n && (e = bestAt(pos, &k))) { strcat(sentence, e->w); pos += k; parts++; }
        if (pos == S.n && parts > 1 && strlen(sentence) < 400) addCand(sentence, S.n, 1, 1);
    }
    flushHits();
    return nCands - before;
}

static jobjectArray candArray(JNIEnv *env) {
    char *v[1000];
    for (int i = 0; i < nCands; i++) v[i] = cands[i].s;
    return mkarr(env, v, nCands);
}

static Cand *findCand(const char *s) {
    for (int i = 0; s && i < nCands; i++) if (!strcmp(cands[i].s, s)) return &cands[i];
    return NULL;
}

/* the longest Wubi code of a word, else one made from its characters' full codes */
static const char *wbCode(const char *w) {
    static char made[16];
    const char *best = NULL;
    for (int i = 0; i < nE; i++)
        if (!E[i].dead && E[i].kind == 'W' && !strcmp(E[i].w, w) && (!best || strlen(E[i].code) > strlen(best)))
            best = E[i].code;
    int n = u8len(w);
    if (best || n < 2) return best;
    const char *p = w; int len = 0;
    for (int i = 0; i < n; i++) {
        char ch[8]; const char *q = p;
        u8next(&p);
        memcpy(ch, q, p - q); ch[p - q] = 0;
        int take = n == 2 ? 2 : n == 3 ? (i == 2 ? 2 : 1) : (i < 3 || i == n - 1 ? 1 : 0);
        if (!take) continue;
        const char *c = wbCode(ch);
        if (!c || (int)strlen(c) < take) return NULL;
        memcpy(made + len, c, take); len += take;
    }
    made[len] = 0;
    return made;
}

/* association: longer words that start with the given one, then the pairs of the word or of
 * its last character */
static int think(const char *s, char **out) {
    char *w = baseWord(s), last[8] = "", *raw[1200];
    int nr = 0, m = 0, lw = strlen(w);
    for (const char *p = w; *p; ) { const char *q = p; u8next(&p); if (!*p) { memcpy(last, q, p - q); last[p - q] = 0; } }
    if (!lw || !(w[0] & 0x80)) { free(w); return 0; }
    for (int i = 0; i < nE; i++)
        if (!E[i].dead && !strncmp(E[i].w, w, lw) && E[i].w[lw]) addHit(&E[i], 0);
    qsort(hits, nHits, sizeof(Hit), hitcmp);
    for (int i = 0; i < nHits && nr < 1000; i++) raw[nr++] = strdup(hits[i].e->w + lw);
    nHits = 0;
    for (int i = 0; i < nAssoc; i++) {
        if (strcmp(assocKey[i], w) && strcmp(assocKey[i], last)) continue;
        for (char *p = assocVal[i]; *p && nr < 1200; ) {
            size_t l = strcspn(p, " ");
            raw[nr++] = strndup(p, l);
            p += l + (p[l] ? 1 : 0);
        }
    }
    for (int i = 0; i < nr && m < maxCand; i++) {
        int dup = !*raw[i];
        for (int j = 0; j < i && !dup; j++) dup = !strcmp(raw[j], raw[i]);
        if (!dup) out[m++] = charset == 2 ? convert(raw[i], 1) : strdup(raw[i]);
    }
    FREE_ALL(raw, nr);
    free(w);
    return m;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_cyralin_imejni_LexiconOperation_##name

JNI(void, InitDBSystem)(JNIEnv *env, jobject o, jstring dtmc, jstring vec, jstring gpy) {
    char *d = jstr(env, dtmc), *u = jstr(env, vec), *g = jstr(env, gpy), path[600], b[1024];
    snprintf(dictDir, sizeof dictDir, "%s", d ? d : "");
    snprintf(userDir, sizeof userDir, "%s", u ? u : "");
    snprintf(cellDir, sizeof cellDir, "%s", g ? g : "");
    free(d); free(u); free(g);
    nE = nSyl = nTrad = nAssoc = nCell = nEng = 0;
    snprintf(path, sizeof path, "%spinyin.txt", dictDir); loadFile(path, 'P', SRC_TABLE, 0);
    qsort(syl, nSyl, sizeof syl[0], sylcmp);
    snprintf(path, sizeof path, "%swubi.txt", dictDir); loadFile(path, 'W', SRC_TABLE, 0);
    snprintf(path, sizeof path, "%strad.txt", dictDir);
    FILE *f = fopen(path, "r");
    while (f && readLine(b, sizeof b, f)) {
        const char *p = b;
        if (b[0] == '#' || !strchr(b, '\t')) continue;
        tradS = realloc(tradS, (nTrad + 1) * sizeof(int)); tradT = realloc(tradT, (nTrad + 1) * sizeof(int));
        tradS[nTrad] = u8next(&p); p++; tradT[nTrad++] = u8next(&p);
    }
    if (f) fclose(f);
    snprintf(path, sizeof path, "%sassoc.txt", dictDir);
    f = fopen(path, "r");
    while (f && readLine(b, sizeof b, f)) {
        char *t = strchr(b, '\t');
        if (b[0] == '#' || !t) continue;
        *t = 0;
        assocKey = realloc(assocKey, (nAssoc + 1) * sizeof(char *)); assocVal = realloc(assocVal, (nAssoc + 1) * sizeof(char *));
        assocKey[nAssoc] = strdup(b); assocVal[nAssoc++] = strdup(t + 1);
    }
    if (f) fclose(f);
    snprintf(path, sizeof path, "%senglish.txt", dictDir);
    f = fopen(path, "r");
    while (f && readLine(b, sizeof b, f))
        if (b[0] && b[0] != '#') { eng = realloc(eng, (nEng + 1) * sizeof(char *)); eng[nEng++] = strdup(b); }
    if (f) fclose(f);
    for (int s = SRC_CUSTOM; s <= SRC_PHONE; s++) {
        snprintf(path, sizeof path, "%s%s", userDir, USER_FILE[s]);
        if ((f = fopen(path, "r"))) { fclose(f); loadFile(path, 0, s, 0); } else saveUser(s);
    }
    DIR *dir = opendir(cellDir);
    struct dirent *de;
    while (dir && (de = readdir(dir))) {
        size_t l = strlen(de->d_name);
        if (l > 5 && !strcmp(de->d_name + l - 5, ".gcel")) loadCell(de->d_name);
    }
    if (dir) closedir(dir);
    if (gbcd == (iconv_t)-1) gbcd = iconv_open("GB2312", "UTF-8");
    clearCands();
    candSplit[0] = 0;
}

JNI(jobjectArray, QueryWB)(JNIEnv *env, jobject o, jstring input, jboolean correct) {
    char *in = jstr(env, input);
    int wb = 0, keep = errfix;
    for (char *p = in; *p; p++) *p = tolower((unsigned char)*p);
    snprintf(lastIn, sizeof lastIn, "%s", in);
    clearCands();
    hasPy = 0;
    strcpy(candSplit, lastIn);
    errfix = errfix || correct;
    if (mode == 3) {
        wb = wubiHits(in);
        if (multi) {
            char keepSplit[512];
            strcpy(keepSplit, candSplit);
            hasPy = pinyinHits(in) > 0;
            if (wb || !hasPy) strcpy(candSplit, keepSplit);
        }
    } else hasPy = pinyinHits(in) > 0;
    errfix = keep;
    free(in);
    return candArray(env);
}

JNI(jobjectArray, QueryNormal)(JNIEnv *env, jobject o, jstring input) {
    if (mode != 5) return Java_com_cyralin_imejni_LexiconOperation_QueryWB(env, o, input, JNI_FALSE);
    char *in = jstr(env, input);
    size_t l = strlen(in);
    clearCands();
    snprintf(lastIn, sizeof lastIn, "%s", in);
    strcpy(candSplit, lastIn);
    addCand(in, 0, 0, 0);
    for (int i = 0; i < nE; i++)
        if (!E[i].dead && E[i].src != SRC_TABLE && !(E[i].w[0] & 0x80) && !strncasecmp(E[i].w, in, l)) addCand(E[i].w, 0, 0, 0);
    for (int i = 0; i < nEng; i++) if (!strncasecmp(eng[i], in, l)) addCand(eng[i], 0, 0, 0);
    free(in);
    return candArray(env);
}

JNI(jstring, GetCandSplit)(JNIEnv *env, jobject o) { return mkstr(env, candSplit); }

JNI(jboolean, IsContainPinYin)(JNIEnv *env, jobject o) { return hasPy; }

JNI(jstring, QueryPinYinSplit)(JNIEnv *env, jobject o, jstring py, jboolean quan) {
    char *in = jstr(env, py), out[600];
    Split keep = S;
    int bad;
    split(in);

    bad = quan ? S.bad : S.bad & 1;
    if (bad) snprintf(out, sizeof out, ";%s", in); else joinSegs(out, 0, S.n);
    free(in);
    S = keep;
    return mkstr(env, out);
}

/* true: the word covers the whole input (the caller commits); false: only its first syllables */
JNI(jboolean, SelectCand)(JNIEnv *env, jobject o, jstring query, jobjectArray old, jstring code) {
    char *q = jstr(env, query), py[600];
    Cand *c = findCand(q);
    int k = old ? (*env)->GetArrayLength(env, old) : 0;
    free(q);
    if (!c || !c->pin) { nSel = 0; return JNI_TRUE; }
    joinSegs(py, 0, c->nsyl);
    if (k > 31) k = 31;
    if (c->nsyl < S.n) {
        if (nSel > k) nSel = k;
        if (nSel == k) snprintf(selPy[nSel++], sizeof selPy[0], "%s", py);
        return JNI_FALSE;
    }
    if (automake && (k > 0 || c->composed) && nSel >= k) {
        char word[1024] = "", full[9000] = "";
        for (int i = 0; i < k; i++) {
            jstring s = (*env)->GetObjectArrayElement(env, old, i);
            char *w = jstr(env, s);
            if (w) { char *b = baseWord(w); if (strlen(word) + strlen(b) < 600) strcat(word, b); free(b); free(w); }
            strcat(strcat(full, selPy[i]), "'");
        }
        if (strlen(word) + strlen(c->w) < 1000) strcat(word, c->w);
        strcat(full, py);
        if (u8len(word) > 1 && !findEntry(word, NULL, SRC_TABLE) && addWord(word, full, SRC_MAKE, -1, 0))
            saveUser(SRC_MAKE);
    }
    nSel = 0;
    return JNI_TRUE;
}

JNI(jstring, GetSelectCandPinYin)(JNIEnv *env, jobject o, jstring cand) {
    char *s = jstr(env, cand), py[600];
    Cand *c = findCand(s);
    free(s);
    if (!c || !c->pin) return NULL;
    joinSegs(py, 0, c->nsyl);
    return mkstr(env, py);
}

static jobjectArray thinkArray(JNIEnv *env, jstring word) {
    char *w = jstr(env, word), *out[2000];
    int n = w ? think(w, out) : 0;
    jobjectArray a = mkarr(env, out, n);
    FREE_ALL(out, n);
    free(w);
    return a;
}

JNI(jobjectArray, GetThinkVectorCandNode)(JNIEnv *env, jobject o, jstring word) { return thinkArray(env, word); }

JNI(jobjectArray, QuerySelect)(JNIEnv *env, jobject o, jstring node, jstring query) { return thinkArray(env, query); }

static jobjectArray customPageArray(JNIEnv *env) {
    char *v[20]; int n = 0, skip = customPage * 20;
    for (int i = 0; i < nE && n < 20; i++) {
        if (E[i].dead || E[i].src != SRC_CUSTOM || skip-- > 0) continue;
        v[n] = malloc(strlen(E[i].w) + strlen(E[i].code) + 2);
        sprintf(v[n++], "%s=%s", E[i].w, E[i].code);
    }
    customPage++;
    jobjectArray a = n ? mkarr(env, v, n) : NULL;
    FREE_ALL(v, n);
    return a;
}

JNI(jobjectArray, QueryCustomWord)(JNIEnv *env, jobject o) { customPage = 0; return customPageArray(env); }

JNI(jobjectArray, QueryNextCustomWord)(JNIEnv *env, jobject o) { return customPageArray(env); }

JNI(void, AddCustomWord)(JNIEnv *env, jobject o, jstring word, jstring code) {
    char *w = jstr(env, word), *c = jstr(env, code), *b = w ? baseWord(w) : NULL;
    if (b && c && addWord(b, c, SRC_CUSTOM, -1, 0)) saveUser(SRC_CUSTOM);
    free(w); free(c); free(b);
}

/* a row "word=code" from QueryCustomWord, or a bare word (all its codes) */
JNI(void, DeleteCustomWord)(JNIEnv *env, jobject o, jstring row) {
    char *r = jstr(env, row), *eq = r ? strchr(r, '=') : NULL;
    int n = 0;
    if (eq) *eq++ = 0;
    for (int i = 0; r && i < nE; i++)
        if (!E[i].dead && E[i].src == SRC_CUSTOM && !strcmp(E[i].w, r) && (!eq || !strcmp(E[i].code, eq))) { E[i].dead = 1; n++; }
    if (n) saveUser(SRC_CUSTOM);
    free(r);
}

static int userWord(const char *w, int del) {
    char *b = baseWord(w);
    int n = 0;
    for (int i = 0; i < nE; i++)
        if (!E[i].dead && (E[i].src == SRC_CUSTOM || E[i].src == SRC_MAKE) && !strcmp(E[i].w, b)) {
            n++;
            if (del) { E[i].dead = 1; saveUser(E[i].src); }
        }
    free(b);
    return n;
}

JNI(jboolean, IsUserMakeWord)(JNIEnv *env, jobject o, jstring word) {
    char *w = jstr(env, word);
    int r = w && userWord(w, 0);
    free(w);
    return r;
}

JNI(void, DeleteUserMakeWord)(JNIEnv *env, jobject o, jstring word) {
    char *w = jstr(env, word);
    if (w) userWord(w, 1);
    free(w);
}

JNI(jboolean, IsWB)(JNIEnv *env, jobject o, jstring s) {
    char *w = jstr(env, s), *b = w ? baseWord(w) : NULL;
    int r = 0;
    for (int i = 0; b && i < nE && !r; i++) r = !E[i].dead && E[i].kind == 'W' && !strcmp(E[i].w, b);
    free(w); free(b);
    return r;
}

JNI(jstring, GetWBCodeByWord)(JNIEnv *env, jobject o, jstring word) {
    char *w = jstr(env, word), *b = w ? baseWord(w) : NULL;
    jstring r = b ? mkstr(env, wbCode(b)) : NULL;
    free(w); free(b);
    return r;
}

JNI(jstring, ComplexFontToSimplie)(JNIEnv *env, jobject o, jstring s) {
    char *w = jstr(env, s), *b = w ? convert(w, 0) : NULL;
    jstring r = mkstr(env, b);
    free(w); free(b);
    return r;
}

/* the first syllable's readings of the last input: digits as a 9-key pad, else letters */
JNI(jobjectArray, GetFirst9GPyParse)(JNIEnv *env, jobject o) {
    static const char *pad = "22233344455566677778889999";
    char *v[600]; int n = 0, digits = lastIn[0] >= '2' && lastIn[0] <= '9';
    for (int len = 6; len > 0; len--)
        for (int i = 0; i < nSyl; i++) {
            if ((int)strlen(syl[i]) != len) continue;
            int ok = 1;
            for (int j = 0; j < len && ok; j++) ok = lastIn[j] == (digits ? pad[syl[i][j] - 'a'] : syl[i][j]);
            if (ok) v[n++] = syl[i];
        }
    return mkarr(env, v, n);
}

/* merges the words of file1 into the engine's made words, then writes all user words to file2 */
JNI(void, SyncUserData)(JNIEnv *env, jobject o, jstring file1, jstring file2) {
    char *in = jstr(env, file1), *out = jstr(env, file2);
    if (in && *in) { loadFile(in, 0, SRC_MAKE, 0); saveUser(SRC_MAKE); }
    FILE *f = out && *out ? fopen(out, "w") : NULL;
    for (int i = 0; f && i < nE; i++)
        if (!E[i].dead && (E[i].src == SRC_CUSTOM || E[i].src == SRC_MAKE)) fprintf(f, "%s\t%s\n", E[i].w, E[i].code);
    if (f) fclose(f);
    free(in); free(out);
}

JNI(void, SelectCloudCand)(JNIEnv *env, jobject o, jstring node, jstring query) {
    char *c = jstr(env, node), *w = jstr(env, query);
    if (c && w && addWord(w, c, SRC_MAKE, -1, 0)) saveUser(SRC_MAKE);
    free(c); free(w);
}

JNI(void, ReLoadCellDict)(JNIEnv *env, jobject o, jstring file) {
    char *f = jstr(env, file);
    if (f && *f) loadCell(f);
    free(f);
}

/* each file: one contact a line, "name" or "name<TAB>code"; a bare name gets the pinyin of
 * its characters */
JNI(void, DoImportPhoneBook)(JNIEnv *env, jobject o, jobjectArray files) {
    int n = (*env)->GetArrayLength(env, files), added = 0;
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, files, i);
        char *path = jstr(env, s), b[1024];
        FILE *f = path ? fopen(path, "r") : NULL;
        while (f && readLine(b, sizeof b, f)) {
            char *t = strchr(b, '\t'), py[512] = "";
            if (t) { *t++ = 0; added += addWord(b, t, SRC_PHONE, 1000000, 0); continue; }
            for (const char *p = b; *p; ) {
                const char *q = p; char ch[8]; Entry *best = NULL;
                u8next(&p); memcpy(ch, q, p - q); ch[p - q] = 0;
                for (int j = 0; j < nE; j++)
                    if (!E[j].dead && E[j].kind == 'P' && E[j].src == SRC_TABLE && !strcmp(E[j].w, ch) && (!best || E[j].rank < best->rank)) best = &E[j];
                if (!best || strlen(py) > 400) { py[0] = 0; break; }
                if (*py) strcat(py, "'");
                strcat(py, best->code);
            }
            if (*py) added += addWord(b, strchr(py, '\'') ? py : strcat(py, "'"), SRC_PHONE, 1000000, 0);
        }
        if (f) fclose(f);
        free(path);
    }
    if (added) saveUser(SRC_PHONE);
}

JNI(void, ClearPhoneBook)(JNIEnv *env, jobject o) {
    for (int i = 0; i < nE; i++) if (E[i].src == SRC_PHONE) E[i].dead = 1;
    saveUser(SRC_PHONE);
}

JNI(void, SetFuzzyConfig)(JNIEnv *env, jobject o, jobjectArray items) {
    int n = (*env)->GetArrayLength(env, items);
    nFuzzy = 0;
    for (int i = 0; i < n && nFuzzy < 16; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, items, i);
        char *p = jstr(env, s), *eq = p ? strchr(p, '=') : NULL;
        if (eq && eq - p < 8 && strlen(eq + 1) < 8) {
            *eq = 0;
            strcpy(fuzzy[nFuzzy][0], p); strcpy(fuzzy[nFuzzy++][1], eq + 1);
        }
        free(p);
    }
}

JNI(void, SetCharacterSet)(JNIEnv *env, jobject o, jint t) { charset = t; }
JNI(jboolean, SetOpenGBK)(JNIEnv *env, jobject o, jboolean b) { gbk = b; return JNI_TRUE; }
JNI(void, SetInputMethod)(JNIEnv *env, jobject o, jint t) { mode = t; }
JNI(void, SetIsOpenPYWBFC)(JNIEnv *env, jobject o, jboolean b) { fc = b; }
JNI(void, SetOpenPYWBMultiphase)(JNIEnv *env, jobject o, jboolean b) { multi = b; }
JNI(void, SetAutoMakeMode)(JNIEnv *env, jobject o, jboolean b) { automake = b; }
JNI(void, SetOpenErrorCorrect)(JNIEnv *env, jobject o, jboolean b) { errfix = b; }
JNI(void, SetIsOpenStepTips)(JNIEnv *env, jobject o, jboolean b) { steps = b; }
JNI(void, SetMaxCandSize)(JNIEnv *env, jobject o, jint n) { maxCand = n < 1 ? 1 : n > 1000 ? 1000 : n; }
