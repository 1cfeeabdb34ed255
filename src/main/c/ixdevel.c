/*
 * ixdevel: the native side of ixdevel.PHCpack (JNI). It hands each polynomial system to
 * PHCpack's solver, the program phc, and passes the solutions back to Java.
 *
 * initAdaEnvironment checks that phc can be run. solveSystemWithPHC writes the system that
 * SystemContainerSerializer made into a PHCpack input file in a new temporary directory, runs
 * "phc -b input output" there, reads the last "THE SOLUTIONS :" block of the output and sets
 * PHCpack's static fields solInts, solDoubles, numberOfSolutions and dimensionOfSolutions in
 * the layout that SolutionContainerDeserializer reads. When phc fails or writes no solutions the
 * fields are left as they are.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_ixdevel_PHCpack_initAdaEnvironment(JNIEnv *env, jclass cls)
{
    if (system("phc --version </dev/null >/dev/null 2>&1") != 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/UnsatisfiedLinkError"),
                "PHCpack's solver phc could not be run: is it installed and on the PATH?");
    }
}

/* Reads a whole file into a new zero-terminated buffer, or gives NULL. */
static char *readFile(const char *path)
{
    FILE *f = fopen(path, "r");
    char *text = NULL;
    size_t length = 0, capacity = 0, n;
    if (f == NULL) {
        return NULL;
    }
    do {
        if (capacity - length < 4096) {
            capacity = capacity * 2 + 4096;
            text = realloc(text, capacity + 1);
        }
        n = fread(text + length, 1, capacity - length, f);
        length += n;
    } while (n > 0);
    fclose(f);
    text[length] = '\0';
    return text;
}

/* Removes the temporary directory and the files phc left in it. */
static void removeDirectory(const char *dir)
{
    char path[4096];
    struct dirent *entry;
    DIR *d = opendir(dir);
    if (d != NULL) {
        while ((entry = readdir(d)) != NULL) {
            if (strcmp(entry->d_name, ".") != 0 && strcmp(entry->d_name, "..") != 0) {
                snprintf(path, sizeof path, "%s/%s", dir, entry->d_name);
                unlink(path);
            }
        }
        closedir(d);
    }
    rmdir(dir);
}

/* Gives the text after the first colon of the line at p, where a line's values start. */
static char *afterColon(char *p)
{
    char *colon = strchr(p, ':');
    char *end = strchr(p, '\n');
    return (colon != NULL && (end == NULL || colon < end)) ? colon + 1 : NULL;
}

/* Moves to the next line that starts with prefix, after leading blanks; NULL when none is left. */
static char *nextLine(char *p, const char *prefix)
{
    while (p != NULL && *p != '\0') {
        char *q = p + strspn(p, " \t");
        if (strncmp(q, prefix, strlen(prefix)) == 0) {
            return q;
        }
        p = strchr(p, '\n');
        p = p == NULL ? NULL : p + 1;
    }
    return NULL;
}

/*
 * Parses the solutions block that starts at p into ints (one multiplicity per solution) and
 * doubles (t, the variables, err, rco and res). Gives 0 on success.
 */
static int parseSolutions(char *p, int *count, int *dimension, int **ints, double **doubles)
{
    int n, d, i, j, stride;
    p = strchr(p, '\n');
    if (p == NULL || sscanf(p, "%d %d", &n, &d) != 2 || n < 0 || d < 0) {
        return 1;
    }
    stride = 2 * d + 5;
    *ints = malloc(sizeof(int) * (n + 1));
    *doubles = malloc(sizeof(double) * ((size_t) n * stride + 1));
    for (i = 0; i < n; i++) {
        double *s = *doubles + (size_t) i * stride;
        char *v;
        if ((p = nextLine(p, "t :")) == NULL || sscanf(afterColon(p), "%lf %lf", &s[0], &s[1]) != 2) {
            return 1;
        }
        if ((p = nextLine(p, "m :")) == NULL || sscanf(afterColon(p), "%d", &(*ints)[i]) != 1) {
            return 1;
        }
        if ((p = nextLine(p, "the solution for t :")) == NULL) {
            return 1;
        }
        for (j = 0; j < d; j++) {
            p = strchr(p, '\n');
            if (p == NULL || (v = afterColon(++p)) == NULL || sscanf(v, "%lf %lf", &s[2 + 2 * j], &s[3 + 2 * j]) != 2) {
                return 1;
            }
        }
        if ((p = nextLine(p, "== err :")) == NULL
                || sscanf(p, "== err : %lf = rco : %lf = res : %lf", &s[2 * d + 2], &s[2 * d + 3], &s[2 * d + 4]) != 3) {
            return 1;
        }
    }
    *count = n;
    *dimension = d;
    return 0;
}

JNIEXPORT void JNICALL Java_ixdevel_PHCpack_solveSystemWithPHC(JNIEnv *env, jclass cls, jstring serializedSystem)
{
    char dir[] = "/tmp/ixdevelXXXXXX", input[64], output[64], command[256];
    char *copy, *token, *text, *block, *p;
    int polynomials, variables = 0, i, count, dimension, *ints = NULL;
    double *doubles = NULL;
    FILE *f;
    const char *utf = (*env)->GetStringUTFChars(env, serializedSystem, NULL);

    if (utf == NULL) {
        return;
    }
    copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, serializedSystem, utf);
    if (mkdtemp(dir) == NULL) {
        free(copy);
        return;
    }
    snprintf(input, sizeof input, "%s/input", dir);
    snprintf(output, sizeof output, "%s/output", dir);

    /* The string is the polynomial count, then each polynomial's variable count and text, all
     * joined by '$'. */
    f = fopen(input, "w");
    token = strtok(copy, "$");
    polynomials = token == NULL ? 0 : atoi(token);
    for (i = 0; f != NULL && i < polynomials; i++) {
        token = strtok(NULL, "$");
        variables = token == NULL ? 0 : atoi(token);
        token = strtok(NULL, "$");
        if (i == 0) {
            fprintf(f, "%d %d\n", polynomials, variables);
        }
        fprintf(f, "%s\n", token == NULL ? "" : token);
    }
    free(copy);
    if (f != NULL) {
        fclose(f);
    }

    /* phc asks before it overwrites a file; it runs in the new directory with no input, so it
     * never has to. */
    snprintf(command, sizeof command, "phc -b %s %s </dev/null >/dev/null 2>&1", input, output);
    if (f != NULL && polynomials > 0 && system(command) == 0 && (text = readFile(output)) != NULL) {
        block = NULL;
        for (p = strstr(text, "THE SOLUTIONS :"); p != NULL; p = strstr(p + 1, "THE SOLUTIONS :")) {
            block = p;
        }
        if (block != NULL && parseSolutions(block, &count, &dimension, &ints, &doubles) == 0) {
            jintArray jints = (*env)->NewIntArray(env, count);
            jdoubleArray jdoubles = (*env)->NewDoubleArray(env, count * (2 * dimension + 5));
            (*env)->SetIntArrayRegion(env, jints, 0, count, ints);
            (*env)->SetDoubleArrayRegion(env, jdoubles, 0, count * (2 * dimension + 5), doubles);
            (*env)->SetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "solInts", "[I"), jints);
            (*env)->SetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "solDoubles", "[D"), jdoubles);
            (*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, "numberOfSolutions", "I"), count);
            (*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, "dimensionOfSolutions", "I"), dimension);
        }
        free(ints);
        free(doubles);
        free(text);
    }
    removeDirectory(dir);
}
